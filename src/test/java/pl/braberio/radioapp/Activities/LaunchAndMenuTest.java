/*
 * Runs the app's launch and options-menu paths under Robolectric against a local Device. The tests
 * cover the splash screen filling the stream store and starting MainActivity, and leaving the
 * splash early. They also cover recreating main, choosing a stream while one plays, the about,
 * thanks and share entries, and the retry dialog when the station fails. launchSplash records the
 * activity the splash starts in mainIntent, which later steps build MainActivity from. Dialogs are
 * looked up by tag in the activity's fragment manager, and waits go through device.runUntil
 * because fetches and playback finish asynchronously.
 */
package pl.braberio.radioapp.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import app.daltario.StreamListViewModel;
import factory.ViewModelFactory;
import pl.braberio.host.Device;
import pl.braberio.radioapp.R;
import pl.braberio.repo.database.StreamEntity;
import pl.braberio.repo.database.StreamStore;
import player.BannerLoaderSingleton;
import player.BannerRepositoryHolder;
import radio.LocalStation;
import radio.PlayRadioFragment;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndMenuTest {
	/**
	 * Stream paths in the station's order; spinner positions follow it, and the stream ids
	 * asserted below are position plus one.
	 */
	private static final String[] STREAMS = {"live/64.mp3", "live/128.mp3", "live/320.mp3"};
	private static final String FAILED_TAG = "streamsDataDownloadFailedDialogTag";
	private Device device;
	private Application app;
	private SharedPreferences prefs;
	private Intent mainIntent;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@After
	public void tearDown() {
		device.stop();
	}

	@Test
	public void splashLoadsStreamsIntoStoreAndOpensMain() throws Exception {
		StreamStore store = StreamStore.getInstance(app);
		// Emptying the table first means any rows afterwards come from the splash's fetch.
		store.getWritableDatabase().delete("streams", null, null);
		Activity splash = launchSplash();
		assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		List<String> names = new ArrayList<>();
		for (StreamEntity s : store.listStreams()) {
			names.add(s.getName() + " " + s.getStreamUrl());
		}
		// Rows keep the station's order, each name paired with its full URL under baseUrl.
		assertEquals(List.of("Radio Example 64 kbps " + device.baseUrl + "live/64.mp3",
				"Radio Example 128 kbps " + device.baseUrl + "live/128.mp3",
				"Radio Example 320 kbps " + device.baseUrl + "live/320.mp3"), names);
	}

	@Test
	public void splashLeftBeforeItsLaunchOpensNothing() {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(app, SplashScreenActivity.class)).setup();
		// The splash is left and destroyed at once; 21 seconds of main-looper time then pass so
		// that any launch still pending would have fired, and none may.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void recreatedMainKeepsOneRadioScreenAndPodcastsReopen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().recreate().get();
		// Two clicks after the recreate must still leave exactly one radio fragment, with the
		// podcasts fragment present.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.podcasts_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, main.getFragmentManager().getFragments().stream().filter(f -> f instanceof PlayRadioFragment).count());
		assertNotNull(main.getFragmentManager().findFragmentByTag("podcastsFragmentTag"));
	}

	@Test
	public void chosenStreamIsSavedMarkedDefaultAndReplacesThePlayingOne() throws Exception {
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The create listener keeps the shadow of the media player the app builds, so its state
		// and data source can be read.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
		launchSplash();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		View play = main.findViewById(R.id.play_pause);
		assertTrue(device.runUntil(play::isEnabled, 200));
		play.performClick();
		assertTrue(device.runUntil(() -> player[0] != null && player[0].getState() == State.STARTED, 200));

		Spinner spinner = openStreamChoice(main);
		assertEquals(main.getString(R.string.stream_select), main.getTitle());
		// The stream after the selected one, wrapping around: from position 2 it is 0.
		int chosen = (spinner.getSelectedItemPosition() + 1) % 3;
		assertTrue(playing(player[0], STREAMS[spinner.getSelectedItemPosition()]));
		spinner.setSelection(chosen);
		dialog(main, "streamsSettingsDialog").getView().findViewById(R.id.button_confirm).performClick();
		// peek reads the service start without removing it from the queue.
		Intent sent = shadowOf(app).peekNextStartedService();
		assertEquals("com.ergore.streamQualityChangedAction", sent.getAction());
		assertEquals(device.baseUrl + STREAMS[chosen], sent.getStringExtra("com.ergore.urlForPlayActionKey"));
		assertTrue(device.runUntil(() -> playing(player[0], STREAMS[chosen]) && dialog(main, "streamsSettingsDialog") == null, 200));
		// The repository's current stream id is the chosen position plus one, and reopening the
		// choice preselects that position.
		assertEquals(chosen + 1L, (long) BannerRepositoryHolder.INSTANCE.getRepository(app).getCurrentStream().getId());
		assertEquals(chosen, openStreamChoice(main).getSelectedItemPosition());
		// with no streams listed, confirm only closes the choice
		androidx.fragment.app.Fragment choice = (androidx.fragment.app.Fragment) dialog(main, "streamsSettingsDialog");
		// Fetched with the dialog fragment as owner, so this replaces the list that dialog shows.
		new ViewModelProvider(choice, new ViewModelFactory(app)).get(StreamListViewModel.class).getStreams().setValue(new ArrayList<>());
		choice.getView().findViewById(R.id.button_confirm).performClick();
		assertTrue(device.runUntil(() -> dialog(main, "streamsSettingsDialog") == null, 50));
	}

	@Test
	public void aboutShowsVersionAndThanksItsPage() throws Exception {
		MainActivity main = buildMain();
		shadowOf(main).clickMenuItem(R.id.menu_item_about);
		assertEquals(main.getString(R.string.about), main.getTitle());
		ShadowWebView about = webView(main, "aboutRadioDialog");
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		String page = new String(app.getAssets().open("o_radiu.html").readAllBytes());
		assertTrue(page.contains("<APP_VERSION>"));
		// The page read from assets, with the installed versionName in place of the placeholder,
		// must be exactly what the WebView was given.
		assertEquals(page.replace("<APP_VERSION>", version), about.getLastLoadDataWithBaseURL().data);
		assertEquals("file:///android_asset/", about.getLastLoadDataWithBaseURL().baseUrl);

		shadowOf(main).clickMenuItem(R.id.menu_item_support);
		assertEquals(main.getString(R.string.thanks), main.getTitle());
		assertEquals("file:///android_asset/thanks.html", webView(main, "thanksDialog").getLastLoadedUrl());
	}

	@Test
	public void shareSendsSubjectAndText() throws Exception {
		MainActivity main = buildMain();
		Menu menu = shadowOf(main).getOptionsMenu();
		// performIdentifierAction returns true when the item was handled; the app then starts a
		// chooser wrapping the send intent.
		assertTrue(menu.performIdentifierAction(R.id.menu_item_share, 0));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(main.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(main.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void unreachableStationShowsRetryDialog() throws Exception {
		// The singletons in use stay bound to the device's station; the app builds a new repository from the setting.
		BannerLoaderSingleton.INSTANCE.getLoader(app);
		Field holder = BannerRepositoryHolder.class.getDeclaredField("repository");
		holder.setAccessible(true);
		Object original = holder.get(null);
		LocalStation station = new LocalStation(device.baseUrl);
		// 503 makes the station's replies fail; streamRequests counts the stream fetches it
		// receives.
		station.status = 503;
		try {
			prefs.edit().putString("com.ergore.apiBaseUrl", station.baseUrl).commit();
			holder.set(null, null);
			// The store is emptied before launching, and main is then expected to show the failure
			// dialog.
			StreamStore.getInstance(app).getWritableDatabase().delete("streams", null, null);
			launchSplash();
			MainActivity first = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
			assertTrue(device.runUntil(() -> showing(first), 100));
			// Cancel finishes that activity; a second one is built from the same intent to try the
			// retry button.
			dialog(first, FAILED_TAG).getView().findViewById(R.id.bTakeTheTrapCancel).performClick();
			assertTrue(first.isFinishing());

			MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
			assertTrue(device.runUntil(() -> showing(main), 100));
			View view = dialog(main, FAILED_TAG).getView();
			View progress = view.findViewById(R.id.pbProgressSending);
			int requests = station.streamRequests.get();
			// Proceed shows the progress bar at once, sends exactly one more stream request and
			// hides the bar again, while the dialog stays because the station still fails.
			view.findViewById(R.id.bTakeTheTrapProceed).performClick();
			assertEquals(View.VISIBLE, progress.getVisibility());
			assertTrue(device.runUntil(() -> progress.getVisibility() == View.INVISIBLE, 100));
			assertEquals(requests + 1, station.streamRequests.get());
			assertTrue(showing(main));

			// Once the station answers 200 the retry closes the dialog, keeps main open and stores
			// all three streams.
			station.status = 200;
			view.findViewById(R.id.bTakeTheTrapProceed).performClick();
			assertTrue(device.runUntil(() -> dialog(main, FAILED_TAG) == null, 100));
			assertFalse(main.isFinishing());
			assertEquals(3, StreamStore.getInstance(app).listStreams().size());
		} finally {
			// Runs even when an assertion fails, so later tests keep the device's repository and
			// the second station is stopped.
			holder.set(null, original);
			station.stop();
		}
	}

	private Activity launchSplash() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreenActivity.class);
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
		// Polls until the splash starts an activity; the assignment inside the condition keeps
		// that intent in mainIntent for later steps.
		assertTrue(device.runUntil(() -> (mainIntent = shadowOf(splash).getNextStartedActivity()) != null, 300));
		return splash;
	}

	private MainActivity buildMain() {
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
	}

	private static DialogFragment dialog(Activity main, String tag) {
		return (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
	}

	private static boolean showing(Activity main) {
		DialogFragment f = dialog(main, FAILED_TAG);
		// Counts as showing only when the fragment exists, has built its Dialog and that Dialog is
		// visible.
		return f != null && f.getDialog() != null && f.getDialog().isShowing();
	}

	private boolean playing(ShadowMediaPlayer player, String path) {
		// Requires STARTED and compares the shadow's data source with the full URL of the path
		// under baseUrl.
		return player.getState() == State.STARTED && player.getDataSource().equals(DataSource.toDataSource(device.baseUrl + path));
	}

	private Spinner openStreamChoice(MainActivity main) throws Exception {
		shadowOf(main).clickMenuItem(R.id.menu_item_settings);
		Spinner[] spinner = new Spinner[1];
		// The dialog, its view and the spinner's adapter appear asynchronously, so each check
		// looks them up again until all three streams are listed.
		assertTrue(device.runUntil(() -> {
			DialogFragment f = dialog(main, "streamsSettingsDialog");
			spinner[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.stream_spinner);
			return spinner[0] != null && spinner[0].getAdapter() != null && spinner[0].getAdapter().getCount() == 3;
		}, 100));
		return spinner[0];
	}

	private ShadowWebView webView(Activity main, String tag) throws Exception {
		View[] view = new View[1];
		// The dialog's view is captured inside the check once it exists, and the shadow of its
		// WebView is returned.
		assertTrue(device.runUntil(() -> dialog(main, tag) != null && (view[0] = dialog(main, tag).getView()) != null, 50));
		return shadowOf((WebView) view[0].findViewById(R.id.infoWebView));
	}
}
