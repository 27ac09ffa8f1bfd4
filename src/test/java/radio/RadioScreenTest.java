/*
 * Launches the app from its splash screen into MainActivity and checks what the user sees and what
 * the screen sends to the playback service. The first test swaps RxJava's computation scheduler
 * for a TestScheduler to step the now-playing rotation and banner change by hand. tearDown resets
 * the plugins so later tests get the real scheduler again. The second test follows play, pause and
 * stop through the started intents and the shadow MediaPlayer the service created, ending with a
 * preparation error shown on screen.
 */
package radio;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import pl.braberio.host.Device;
import pl.braberio.radioapp.Activities.MainActivity;
import pl.braberio.radioapp.Activities.SplashScreenActivity;
import pl.braberio.radioapp.R;
import player.BannerLoaderSingleton;
import player.BannerRepositoryHolder;

@RunWith(RobolectricTestRunner.class)
public class RadioScreenTest {
	private Device device;
	private Application app;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		device.stop();
		RxJavaPlugins.reset();
	}

	@Test
	public void nowPlayingCyclesLatestCurrentNextAndBannersOpenTheirLinks() throws Exception {
		// The shared now-playing loader outlives this test, so it keeps the real clock; the screen's timers get this one.
		BannerLoaderSingleton.INSTANCE.getLoader(app);
		TestScheduler clock = new TestScheduler();
		// Every computation scheduler asked for from here on is clock, so the screen's timers move
		// only when the test advances or triggers it.
		RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
		launch();
		// Each 5-second step moves the label from latest to current to next and back to latest,
		// with artist and title changing along with it.
		expectSong(clock, R.string.latest_label_text_v2, "The Samples", "First Light");
		assertEquals("Morning Show", text(R.id.on_air));
		assertEquals("Anna Example", text(R.id.dj));
		clock.advanceTimeBy(5, SECONDS);
		expectSong(clock, R.string.current_label_text_v2, "Placeholder Band", "Lorem Ipsum");
		clock.advanceTimeBy(5, SECONDS);
		expectSong(clock, R.string.next_label_text_v2, "Dummy Data", "Next Up");
		clock.advanceTimeBy(5, SECONDS);
		expectSong(clock, R.string.latest_label_text_v2, "The Samples", "First Light");

		ImageView banner = main.findViewById(R.id.banner);
		// Waits until the banner holds a loaded bitmap before clicking, since a click opens the
		// link of the banner shown.
		assertTrue(device.runUntil(() -> banner.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap() != null, 200));
		assertEquals(Uri.parse("https://radio.example/concert"), clickBanner(banner));
		clock.advanceTimeBy(25, SECONDS);
		// After 25 seconds on the test clock the banner changes, so a click opens the other link;
		// this is polled because the switch completes only after the clock advance.
		assertTrue(device.runUntil(() -> Uri.parse("https://radio.example/app").equals(clickBanner(banner)), 100));
	}

	@Test
	public void playPauseStopReachTheServiceAndPlayerErrorShowsText() throws Exception {
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The create listener keeps the shadow of the newest MediaPlayer, so player[0] always
		// points at the current one.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
		launch();
		View play = main.findViewById(R.id.play_pause);
		// Play becomes enabled only after loading; the stream url is read from the shared
		// repository and must point at the local station.
		assertTrue(device.runUntil(play::isEnabled, 200));
		String url = BannerRepositoryHolder.INSTANCE.getRepository(app).getCurrentStream().getStreamUrl();
		assertTrue(url.startsWith(device.baseUrl + "live/"));

		play.performClick();
		// peekNextStartedService shows the intent the click sent; the wait then needs both the
		// button's tag and the player's state to change.
		Intent sent = shadowOf(app).peekNextStartedService();
		assertEquals("com.ergore.playAction", sent.getAction());
		assertEquals(url, sent.getStringExtra("com.ergore.urlForPlayActionKey"));
		assertTrue(device.runUntil(() -> controls(play, 124) && player[0].getState() == State.STARTED, 200));
		assertEquals(DataSource.toDataSource(url), player[0].getDataSource());

		play.performClick();
		assertEquals("com.ergore.pauseAction", shadowOf(app).peekNextStartedService().getAction());
		assertTrue(device.runUntil(() -> controls(play, 123) && player[0].getState() == State.PAUSED, 200));

		main.findViewById(R.id.stop).performClick();
		assertEquals("com.ergore.stopAction", shadowOf(app).peekNextStartedService().getAction());
		assertTrue(device.runUntil(() -> player[0].getState() == State.STOPPED && controls(play, 123), 200));

		// The stream fails while preparing: the service reports the error with the stream's url.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(3_600_000, -1));
		ShadowMediaPlayer stopped = player[0];
		play.performClick();
		// Comparing with the stopped shadow makes the wait pass only on the player created for
		// this play.
		assertTrue(device.runUntil(() -> player[0] != stopped && player[0].getState() == State.PREPARING, 200));
		player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		TextView error = main.findViewById(R.id.error);
		assertTrue(device.runUntil(() -> error.getVisibility() == View.VISIBLE, 100));
		// The error shown is the empty-error text, not a message taken from the player.
		assertEquals(app.getString(R.string.error_label_text_empty), error.getText().toString());
	}

	private void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreenActivity.class);
		// The splash activity runs until it starts its next activity, and that intent builds
		// MainActivity, so main is the screen a real launch reaches.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
		Intent[] next = new Intent[1];
		assertTrue(device.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 300));
		main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	private void expectSong(TestScheduler clock, int label, String artist, String title) throws Exception {
		String expected = app.getString(label) + "|" + artist + "|" + title;
		// Due actions on the test clock are triggered on every poll, since work posted to the
		// swapped scheduler runs only when the clock is driven.
		assertTrue(expected, device.runUntil(() -> {
			clock.triggerActions();
			return expected.equals(text(R.id.label) + "|" + text(R.id.artist) + "|" + text(R.id.title));
		}, 200));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private Uri clickBanner(View banner) {
		banner.performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getData();
	}

	/**
	 * True only when the button is enabled and its tag equals the given number; the play test
	 * expects 124 after play and 123 after pause or stop.
	 */
	private static boolean controls(View play, int tag) {
		return play.isEnabled() && Integer.valueOf(tag).equals(play.getTag());
	}
}
