/*
 * Robolectric tests that walk through the message-for-the-station screens from MainActivity:
 * recording audio, picking or capturing a photo, writing a mail, and the mail intent each one ends
 * in. setUp grants the microphone and storage permissions, builds the activity and opens the
 * message screen; open then taps a button on that screen and returns the view of the fragment
 * found by its tag. mail checks the chooser's ACTION_SEND intent and resolves its attached stream
 * through the file provider to confirm the name and size. Work posted to the main looper runs only
 * when idle or idleFor is called, so every tap is followed by one.
 */
package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import alarmclock.TimeUtils;
import pl.braberio.host.Device;
import pl.braberio.radioapp.Activities.MainActivity;
import pl.braberio.radioapp.R;

@RunWith(RobolectricTestRunner.class)
public class MessageFlowTest {
	private MainActivity main;
	/**
	 * Kept so a test can pause and resume the activity.
	 */
	private ActivityController<MainActivity> controller;

	/** Stands in for the gallery's media store: answers the DATA column for any picked uri. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance; the test sets it before the
		 * picked result is delivered.
		 */
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Returns one row with the stored path, ignoring the uri, projection and selection.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}
		/**
		 * The remaining operations are not used by these tests and return empty values.
		 */
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		// Created only for its side effects; no reference is kept.
		new Device();
		// Both permissions are granted up front so the recorder starts enabled.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// setup runs create, start and resume, so the views are laid out and clickable.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.message_button).performClick();
		idle();
		// Confirms the message screen is showing before any test starts.
		assertEquals("Message", main.getTitle());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View open(int button, String tag) {
		main.getSupportFragmentManager().findFragmentByTag("sendMessageToOfficeFragmentTag").getView().findViewById(button).performClick();
		idle();
		// Looked up again after the click, so the result is the fragment the tap just added.
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The mail the chooser offers: its stream must resolve to the given file. */
	private Intent mail(ShadowActivity.IntentForResult chooser, String name, long size) {
		// The chooser must be started for result with request code 3, the one the result handling
		// expects.
		assertEquals(3, chooser.requestCode);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertArrayEquals(new String[] {"info@radio.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment must be served by the app's file provider, not as a raw file path.
		assertEquals("pl.braberio.fileprovider", stream.getAuthority());
		// The query goes through the provider, so the name and size come from the provider, not
		// from the file directly.
		try (Cursor c = main.getContentResolver().query(stream, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(name, c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
			assertEquals(size, c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
		}
		return send;
	}

	@Test
	public void recordAndMailTheRecording() throws Exception {
		View rec = open(R.id.bRecordMessage, "recordMessageFragmentTag");
		// Send stays hidden until a recording exists.
		assertEquals(View.GONE, rec.findViewById(R.id.bSendImage).getVisibility());
		// a tap on the recorder's blank part, over the message screen's write button, stays on the recorder
		View write = main.getSupportFragmentManager().findFragmentByTag("sendMessageToOfficeFragmentTag").getView().findViewById(R.id.bWriteMessage);
		int[] at = new int[2];
		write.getLocationInWindow(at);
		// Aimed at the centre of the write button in window coordinates, where the recorder now
		// overlaps it.
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + write.getWidth() / 2, at[1] + write.getHeight() / 2, 0);
		main.getWindow().getDecorView().dispatchTouchEvent(tap);
		// The same event object is reused as the ACTION_UP at the same point, completing a tap.
		tap.setAction(MotionEvent.ACTION_UP);
		main.getWindow().getDecorView().dispatchTouchEvent(tap);
		idle();
		// No activity started means the tap did not reach the write button underneath.
		assertNull(shadowOf(main).getNextStartedActivity());
		rec.findViewById(R.id.bRecordRecord).performClick();
		idle();
		// The record button toggles: the first tap shows Stop and the recording status, the second
		// restores Record and reveals send.
		assertEquals("Stop", text(rec, R.id.bRecordRecord));
		assertEquals("Recording…", text(rec, R.id.tvPlay));
		rec.findViewById(R.id.bRecordRecord).performClick();
		idle();
		assertEquals("Record", text(rec, R.id.bRecordRecord));
		assertEquals(View.VISIBLE, rec.findViewById(R.id.bSendImage).getVisibility());

		// the recorder's file, as the microphone would have filled it
		byte[] audio = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
		// Written where the recorder keeps its file, so the provider can find it.
		Files.write(new File(main.getFilesDir(), "audio_records/stationRecordedAudio.mp4").toPath(), audio);
		rec.findViewById(R.id.bSendImage).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		mail(chooser, "stationRecordedAudio.mp4", audio.length);
		// back from the mail app: the recorder closes
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		idle();
		assertNull(main.getSupportFragmentManager().findFragmentByTag("recordMessageFragmentTag"));
	}

	@Test
	public void pickPhotoAndMailIt_writeMail() throws Exception {
		View photo = open(R.id.bCaptureImage, "capturePhotoFragmentTag");
		photo.findViewById(R.id.bPickImage).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Pick is disabled while the gallery request is open, so a second request cannot start.
		assertFalse(photo.findViewById(R.id.bPickImage).isEnabled());

		File image = new File(main.getFilesDir(), "picked.png");
		// Read relative to the working directory where the tests run.
		byte[] png = Files.readAllBytes(Paths.get("stubs/station/data/images/podcast1.png"));
		Files.write(image.toPath(), png);
		Gallery.path = image.getAbsolutePath();
		// Registered before the result is delivered, so the fragment's query of the returned uri
		// reaches Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media.test");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media.test/images/7")));
		idle();
		// The result must re-enable pick, show send and load the file as a bitmap.
		assertTrue(photo.findViewById(R.id.bPickImage).isEnabled());
		assertEquals(View.VISIBLE, photo.findViewById(R.id.bSendImage).getVisibility());
		assertTrue(((ImageView) photo.findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable);
		photo.findViewById(R.id.bSendImage).performClick();
		assertEquals("Message for the studio", mail(shadowOf(main).getNextStartedActivityForResult(), "picked.png", png.length).getStringExtra(Intent.EXTRA_SUBJECT));

		// Pops back to the message screen so its write button can be tapped.
		main.getSupportFragmentManager().popBackStack();
		idle();
		open(R.id.bWriteMessage, "sendMessageToOfficeFragmentTag");
		// The started activity is a chooser; the mail itself is its EXTRA_INTENT.
		Intent write = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, write.getAction());
		assertEquals("mailto", write.getData().getScheme());
		// A mailto URI carries the address as its scheme-specific part.
		assertEquals("info@radio.example", write.getData().getSchemeSpecificPart());
		assertEquals("Message for the studio", write.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** A pause ends the recording and its timer; a denied microphone alone turns recording off. */
	@Test
	public void recorderPauseAndDeniedMicrophone() throws Exception {
		View rec = open(R.id.bRecordMessage, "recordMessageFragmentTag");
		rec.findViewById(R.id.bRecordRecord).performClick();
		idle();
		// Five seconds pass while paused, but the display stays at 01, so the timer no longer
		// runs.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("01", text(rec, R.id.tvTime));
		controller.resume();
		// Request code 200 with the microphone denied and storage granted.
		main.getSupportFragmentManager().findFragmentByTag("recordMessageFragmentTag").onRequestPermissionsResult(200, new String[] {Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		// The denied microphone alone is enough to disable record.
		assertFalse(rec.findViewById(R.id.bRecordRecord).isEnabled());
	}

	/** Without a camera app capture and pick stay usable; a cancelled first capture leaves nothing to send. */
	@Test
	public void captureWithoutCameraOrCancelled() throws Exception {
		View photo = open(R.id.bCaptureImage, "capturePhotoFragmentTag");
		// With activity checking on, starting an intent that no activity resolves throws, which
		// stands for having no camera app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		photo.findViewById(R.id.bCaptureImage).performClick();
		// After the failed capture, both buttons must still be usable and no progress shown.
		assertTrue(photo.findViewById(R.id.bCaptureImage).isEnabled());
		assertTrue(photo.findViewById(R.id.bPickImage).isEnabled());
		assertEquals(View.INVISIBLE, photo.findViewById(R.id.progressBar1).getVisibility());

		// Checking is turned off again so the capture intent is recorded instead of failing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		photo.findViewById(R.id.bCaptureImage).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		idle();
		// Cancelling the first capture leaves no image, so send stays hidden.
		assertEquals(View.GONE, photo.findViewById(R.id.bSendImage).getVisibility());
	}

	/** Minutes are shown once: 65 s is "1:05" in the recorder and in the player. */
	@Test
	public void elapsedAndDurationFormatting() throws Exception {
		View rec = open(R.id.bRecordMessage, "recordMessageFragmentTag");
		rec.findViewById(R.id.bRecordRecord).performClick();
		idle();
		// The display starts at 01 as soon as recording begins.
		assertEquals("01", text(rec, R.id.tvTime));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
		// 1 + 64 = 65 s is shown as 1:05, with minutes unpadded and seconds padded.
		assertEquals("1:05", text(rec, R.id.tvTime));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(535));
		// 65 + 535 = 600 s is shown as 10:00.
		assertEquals("10:00", text(rec, R.id.tvTime));

		assertEquals("0:05", TimeUtils.formatDuration(5_000));
		assertEquals("1:05", TimeUtils.formatDuration(65_000));
		// 3,725,000 ms is 1 h 2 min 5 s, so hours appear only when present.
		assertEquals("1:02:05", TimeUtils.formatDuration(3_725_000));
		// 1 of 3 gives 33, and 0 of 0 gives 0 rather than failing on division.
		assertEquals(33, TimeUtils.percentOf(1, 3));
		assertEquals(0, TimeUtils.percentOf(0, 0));
		// percentOfSeconds(50, 3_500) is asserted to be 1000, so its result is not capped at 100.
		assertEquals(1000, TimeUtils.percentOfSeconds(50, 3_500));
	}
}
