/*
 * Drives the podcast screens of MainActivity end to end under Robolectric, against a local Device
 * whose baseUrl serves the podcast data and the episode audio. setUp registers the episode's audio
 * with ShadowMediaPlayer, clears the PlayerController singleton and builds a fresh activity.
 * tearDown runs that activity to destroyed before stopping the device. openPlayer walks from the
 * radio screen through the podcast list and the episode list to the player. The tests then check
 * playback controls, rebuilt fragment views, a failed fetch, and how DaltaRioViewModel reduces
 * player broadcasts. Waits go through device.runUntil with a condition, since loading and playback
 * finish asynchronously.
 */
package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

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
import org.robolectric.shadows.util.DataSource;

import app.daltario.DaltaRioViewModel;
import factory.ViewModelFactory;
import pl.braberio.host.Device;
import pl.braberio.radioapp.Activities.MainActivity;
import pl.braberio.radioapp.R;
import player.PlayerController;

@RunWith(RobolectricTestRunner.class)
public class PodcastFlowTest {
	/**
	 * Local host answering the app's requests; stopped in tearDown after the activity is
	 * destroyed.
	 */
	private Device device;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * URL of the episode that openPlayer ends on; playerStatesAndSelection compares broadcast URLs
	 * with it.
	 */
	private String url;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		url = device.baseUrl + "podcasts/1/102.mp3";
		// ShadowMediaPlayer only prepares data sources it has media info for. This one reports a
		// 200_000 ms duration and a 100 ms preparation delay, and the seek and progress numbers
		// below are computed from that duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200_000, 100));
		// the app's PlayerController keeps the first context it was given: an activity of an earlier test
		java.lang.reflect.Field f = PlayerController.class.getDeclaredField("instance");
		f.setAccessible(true);
		// With the static field null, the next activity's player builds a new instance bound to
		// that activity.
		f.set(null, null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void tearDown() {
		// the player's clock of an earlier test's screen would still ask the service
		controller.pause().stop().destroy();
		device.stop();
	}

	private View screen(String tag) {
		// Looks a fragment up by the tag the activity gave it; a missing fragment fails here with
		// a NullPointerException rather than an assertion.
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private ListView list(String tag, int id, int count) throws Exception {
		ListView list = screen(tag).findViewById(id);
		// Lists fill after asynchronous fetches, so this waits until the adapter holds exactly
		// count rows and fails the test if that never happens within the limit.
		assertTrue(device.runUntil(() -> list.getAdapter().getCount() == count, 200));
		return list;
	}

	/** Radio screen -> podcasts -> second episode of "Morning Talks" -> player. */
	private View openPlayer() throws Exception {
		main.findViewById(R.id.podcasts_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Podcasts", main.getTitle());
		ListView podcasts = list("podcastsFragmentTag", R.id.podcast_list, 2);
		assertEquals("Record Box", ((DaltaRioViewModel.Podcast) podcasts.getItemAtPosition(1)).getTitle());
		// Opens the details of the first podcast; the second row was read above only to check the
		// list's content.
		podcasts.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The details list must hold four rows while its header reports three episodes, so the row
		// count and the episode count are checked separately.
		ListView episodes = list("podcastDetailsFragmentTag", R.id.episode_list, 4);
		View header = screen("podcastDetailsFragmentTag");
		assertEquals("Episodes", main.getTitle());
		assertEquals("Morning Talks", text(header, R.id.podcast_name));
		assertEquals("3 episodes", text(header, R.id.load_more_button));
		episodes.performItemClick(null, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View player = screen("episodeFragmentTag");
		assertEquals("Podcast player", main.getTitle());
		// Polls until the play button is enabled before reading the player's texts.
		assertTrue(device.runUntil(() -> player.findViewById(R.id.play_pause).isEnabled(), 100));
		assertEquals("A Cyclist", text(player, R.id.subtitle));
		assertEquals("31:45", text(player, R.id.elapsed));
		return player;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Object tag(View player) {
		return player.findViewById(R.id.play_pause).getTag();
	}

	@Test
	public void podcastsEpisodesAndPlayer() throws Exception {
		View player = openPlayer();
		SeekBar seek = player.findViewById(R.id.seekBar);
		player.findViewById(R.id.play_pause).performClick();
		// After the click the button's tag becomes 124, the same value playerStatesAndSelection
		// sees for a playing broadcast; pausing turns it to 123.
		assertTrue(device.runUntil(() -> Integer.valueOf(124).equals(tag(player)), 200));
		// the ticker asks the service for its state; the shown position moves on
		assertTrue(device.runUntil(() -> !text(player, R.id.duration).equals("0:00"), 100));

		// The bar runs 0 to 100, as 50_000 of 200_000 giving 25 confirms below, so 50 on this
		// 200_000 ms episode is 100_000 ms, shown as 1:40. Matching only "1:4" leaves room for
		// playback to move on a few seconds first.
		seek.setProgress(50);
		((PlayerFragment) main.getSupportFragmentManager().findFragmentByTag("episodeFragmentTag")).onStopTrackingTouch(seek);
		assertTrue(device.runUntil(() -> text(player, R.id.duration).startsWith("1:4"), 100));
		assertTrue(seek.getProgress() >= 50);

		player.findViewById(R.id.play_pause).performClick();
		assertTrue(device.runUntil(() -> Integer.valueOf(123).equals(tag(player)), 100));
		String paused = text(player, R.id.duration);
		// A condition that is never true just lets the given time pass; the shown position must
		// not move while paused.
		device.runUntil(() -> false, 30);
		assertEquals(paused, text(player, R.id.duration));

		player.findViewById(R.id.stop).performClick();
		device.runUntil(() -> false, 10);
		// Stop resets both the shown position and the bar to the start.
		assertEquals("0:00", text(player, R.id.duration));
		assertEquals(0, seek.getProgress());
	}

	/** Destroys a screen's view and builds it again, as when it comes back from the back stack. */
	private void rebuild(String tag) {
		android.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		// Detaching and attaching with commitNow destroys and recreates the fragment's view at
		// once; idling the main looper then runs whatever the new view posted.
		main.getFragmentManager().beginTransaction().detach(f).commitNow();
		main.getFragmentManager().beginTransaction().attach(f).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rebuilt screens still take taps, and each value reaches them once. */
	@Test
	public void rebuiltScreens() throws Exception {
		main.findViewById(R.id.podcasts_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Asking main's ViewModelProvider with this factory returns the instance held for the
		// activity, not a new one.
		vm = new ViewModelProvider(main, new ViewModelFactory(main.getApplication())).get(DaltaRioViewModel.class);
		int[] changes = {0};
		list("podcastsFragmentTag", R.id.podcast_list, 2).getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { changes[0]++; }
		});
		vm.pause();
		device.runUntil(() -> false, 10);
		// Changes caused by one pause() before the rebuild; after the rebuild the same call must
		// cause the same number, so the rebuilt screen does not react twice.
		int once = changes[0];
		rebuild("podcastsFragmentTag");
		device.runUntil(() -> false, 10);
		changes[0] = 0;
		vm.pause();
		device.runUntil(() -> false, 10);
		assertEquals(once, changes[0]);
		list("podcastsFragmentTag", R.id.podcast_list, 2).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Episodes", main.getTitle());
		rebuild("podcastDetailsFragmentTag");
		list("podcastDetailsFragmentTag", R.id.episode_list, 4).performItemClick(null, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Podcast player", main.getTitle());
		rebuild("episodeFragmentTag");
		// each tick of the player's clock asks the service once for its state
		int[] ticks = {0};
		vm.getTickLiveData().observe(main, t -> ticks[0]++);
		device.runUntil(() -> false, 10);
		ticks[0] = 0;
		// Real time passes here so that the player's clock ticks on its own while the count runs.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		int reports = 0;
		Intent i;
		// Drains every service start Robolectric recorded and counts the state-report requests,
		// which must match the ticks seen even after the player's view was rebuilt.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			reports += "com.ergore.reportPlayerStateAction".equals(i.getAction()) ? 1 : 0;
		}
		assertTrue(ticks[0] > 0);
		assertEquals(ticks[0], reports);
	}

	/** A failed fetch shows the retry button and leaves the shown details alone. */
	@Test
	public void failedFetchShowsRetry() throws Exception {
		// Second local station; status 500 makes its replies fail once the app is pointed at its
		// base URL.
		radio.LocalStation station = new radio.LocalStation(device.baseUrl);
		java.lang.reflect.Field holder = player.BannerRepositoryHolder.class.getDeclaredField("repository");
		holder.setAccessible(true);
		// The repository singleton is saved and cleared so the app builds a new one from the
		// base-URL setting; the finally block puts it back so later tests keep using the device.
		Object original = holder.get(null);
		try {
			station.status = 500;
			android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putString("com.ergore.apiBaseUrl", station.baseUrl).commit();
			holder.set(null, null);
			vm = new ViewModelProvider(main, new ViewModelFactory(main.getApplication())).get(DaltaRioViewModel.class);
			// Keeps the details LiveData observed, so any value a fetch delivered would stay set;
			// after the failure it must still be null.
			vm.getPodcastDetails().observe(main, d -> {});
			main.findViewById(R.id.podcasts_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(device.runUntil(() -> screen("podcastsFragmentTag").findViewById(R.id.retry_button).isShown(), 100));
			assertNull(vm.getPodcastDetails().getValue());
		} finally {
			holder.set(null, original);
			station.stop();
		}
	}

	/**
	 * Sends one player broadcast with URL, duration and position extras, idles the main looper so
	 * receivers run, and returns the controls the view model then holds.
	 */
	private DaltaRioViewModel.EpisodeDetailsControls send(String action, String u, int duration, int position) {
		Intent i = new Intent(action).putExtra("com.ergore.urlOfCurrentlyPlayingPodcastEpisodeKey", u)
				.putExtra("com.ergore.durationOfCurrentlyPlayingPodcastKey", duration)
				.putExtra("com.ergore.currentPositionOfCurrentlyPlayingPodcastKey", position);
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
		return vm.getPlayerControls().getValue();
	}

	private DaltaRioViewModel vm;

	/**
	 * True when the podcast at this index of the loaded list is flagged as playing.
	 */
	private boolean marked(int podcast) {
		return vm.getPodcasts().getValue().getPodcasts().get(podcast).isPlaying();
	}

	/** The player's broadcasts, as the view model reduces them to controls, playing marks and progress. */
	@Test
	public void playerStatesAndSelection() throws Exception {
		View player = openPlayer();
		device.runUntil(() -> false, 10);
		vm = new ViewModelProvider(main, new ViewModelFactory(main.getApplication())).get(DaltaRioViewModel.class);
		String other = device.baseUrl + "podcasts/1/101.mp3", playing = "com.ergore.playerIsPlayingAction";
		SeekBar seek = player.findViewById(R.id.seekBar);

		// A playing broadcast for another episode leaves the controls at PLAY with duration 0 and
		// marks no podcast.
		DaltaRioViewModel.EpisodeDetailsControls c = send(playing, other, 200_000, 60_000);
		assertEquals(DaltaRioViewModel.EpisodeDetailsControls.PlayerButton.PLAY, c.getPlayerButton());
		assertEquals(0, c.getDuration());
		assertFalse(marked(0));

		// For the opened episode 50_000 of 200_000 ms is a quarter, hence progress 25 and "0:50".
		c = send(playing, url, 200_000, 50_000);
		assertEquals(124, tag(player));
		assertEquals(25, seek.getProgress());
		assertEquals("0:50", text(player, R.id.duration));
		assertTrue(marked(0));
		assertFalse(marked(1));
		// Only episode 102, the file url points at, is flagged playing.
		for (DaltaRioViewModel.Episode e : vm.getPodcastDetails().getValue().getEpisodes()) {
			assertEquals(e.getId() == 102, e.isPlaying());
		}

		// A paused broadcast without URL or numbers keeps the last duration and position.
		c = send("com.ergore.playerIsPausedAction", null, 0, 0);
		assertEquals(123, tag(player));
		assertEquals(200_000, c.getDuration());
		assertEquals(50_000, c.getCurrentPosition());
		// A completed broadcast for another episode yields controls equal to the current ones and
		// leaves the mark in place.
		assertEquals(c, send("com.ergore.playerCompletedStreamAction", other, 0, 0));
		assertTrue(marked(0));

		c = send("com.ergore.playerIsInErrorStateActionId", url, 0, 0);
		assertEquals("Error", c.getErrorText());
		assertFalse(marked(0));

		// a finished episode offers play again
		send(playing, url, 200_000, 50_000);
		send("com.ergore.playerCompletedStreamAction", url, 0, 0);
		assertEquals(123, tag(player));

		// Preparing disables the play button and shows the progress indicator.
		c = send("com.ergore.playerPreparingAction", url, 0, 0);
		assertFalse(player.findViewById(R.id.play_pause).isEnabled());
		assertEquals(View.VISIBLE, player.findViewById(R.id.preparing_stream_progress).getVisibility());

		// Without a URL the waiting broadcast still applies its numbers: 65_000 of 100_000 ms
		// gives progress 65 and "1:05".
		c = send("com.ergore.playerIsWaitingForPlayAction", null, 100_000, 65_000);
		assertEquals(123, tag(player));
		assertEquals("1:05", text(player, R.id.duration));
		assertEquals(65, seek.getProgress());

		// an unknown podcast keeps the details; another one refills the episodes header
		vm.selectPodcast(999);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Morning Talks", vm.getPodcastDetails().getValue().getTitle());
		vm.selectPodcast(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 episodes", text(screen("podcastDetailsFragmentTag"), R.id.load_more_button));
		// a podcast with no episodes shows the list's empty view
		vm.getPodcastDetails().setValue(new DaltaRioViewModel.PodcastDetails(3, "Quiet Hour", "", "", new java.util.ArrayList<>()));
		assertTrue(((ListView) screen("podcastDetailsFragmentTag").findViewById(R.id.episode_list)).getEmptyView().isShown());
	}
}
