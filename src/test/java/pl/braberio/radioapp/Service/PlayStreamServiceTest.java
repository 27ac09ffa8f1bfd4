/*
 * Exercises PlayStreamService by starting it with action intents and collecting every player-state
 * broadcast it sends into got. Each test then asserts on the order and count of reports such as
 * IsPlaying and Preparing. Helpers build intents with the shared prefix, wait for the n-th report
 * of a state through Device.runUntil, and read the url a report carries. The Preparing count is
 * the main evidence of whether the service built a new player or reused the one it had. The
 * running service instance is fetched from Device to inspect its foreground notification, private
 * fields and whether it stopped itself.
 */
package pl.braberio.radioapp.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.ISessionCallback;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import pl.braberio.host.Device;

@RunWith(RobolectricTestRunner.class)
public class PlayStreamServiceTest {
    /**
     * Every action, extra key and reported state is this prefix plus a suffix; URL is the extra
     * that carries the stream or episode address.
     */
    private static final String E = "com.ergore.", URL = E + "urlForPlayActionKey";
    /**
     * A copy-on-write list lets the receiver append reports while a test is iterating over it in a
     * condition.
     */
    private final List<Intent> got = new CopyOnWriteArrayList<>();
    private Device device;
    private Application app;
    private String live;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        app = RuntimeEnvironment.getApplication();
        live = device.baseUrl + "live/128.mp3";
        IntentFilter filter = new IntentFilter();
        // All six state actions are registered, so count and await see every report in arrival
        // order; a state left out here would never be counted.
        for (String a : new String[] {"IsPlaying", "IsPaused", "Preparing", "IsWaitingForPlay", "CompletedStream", "DidNotGainAudioFocus"}) {
            filter.addAction(E + "player" + a + "Action");
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i);
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * A null url leaves the extra out, which the tests use to make the service act on the stream
     * it already holds.
     */
    private Intent send(String action, String url) {
        Intent i = new Intent(app, PlayStreamService.class).setAction(E + action);
        if (url != null) {
            i.putExtra(URL, url);
        }
        app.startService(i);
        return i;
    }

    private int count(String state) {
        return (int) got.stream().filter(i -> i.getAction().equals(E + "player" + state + "Action")).count();
    }

    /** Waits for the n-th report of a state and returns it. */
    private Intent await(String state, int n) throws Exception {
        assertTrue(state + " #" + n, device.runUntil(() -> count(state) >= n, 200));
        // Skips the first n-1 matches, so await("IsPlaying", 3) returns the third IsPlaying
        // report, not the latest one; the assertion above guarantees the element exists before
        // get.
        return got.stream().filter(i -> i.getAction().equals(E + "player" + state + "Action")).skip(n - 1).findFirst().get();
    }

    private String url(Intent report) {
        return report.getStringExtra(E + "urlOfCurrentlyPlayingPodcastEpisodeKey");
    }

    private PlayStreamService service() throws Exception {
        // Looks up the running instance by class name through Device, so tests can reach its
        // shadow and private fields once it has been started.
        return (PlayStreamService) device.service(PlayStreamService.class.getName(), null).get();
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void playPauseStopReleaseAndNotification() throws Exception {
        // A report asked for before any play must be IsWaitingForPlay, with a notification for the
        // idle player whose title, text and first action are checked below.
        send("reportPlayerStateAction", null);
        await("IsWaitingForPlay", 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification[] shown = new Notification[1];
        // Polls until the title and the large icon are both present, not merely until a
        // notification exists; the one-element array lets the lambda hand the found notification
        // out.
        assertTrue(device.runUntil(() -> (shown[0] = shadowOf(nm).getNotification(11289)) != null
                && title(shown[0]).equals("Morning Show") && shown[0].getLargeIcon() != null, 200));
        assertEquals("Placeholder Band", shown[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Play", shown[0].actions[0].title.toString());

        send("playAction", live);
        assertEquals(live, url(await("IsPlaying", 1)));
        assertEquals(1, count("Preparing"));
        // While playing, the service is in the foreground and its notification's first action is
        // Pause.
        Notification fg = shadowOf(service()).getLastForegroundNotification();
        assertEquals("Morning Show", title(fg));
        assertEquals("Pause", fg.actions[0].title.toString());
        // Firing the notification's own PendingIntent pauses the player just as a pauseAction
        // would.
        fg.actions[0].actionIntent.send();
        await("IsPaused", 1);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // A pause schedules an alarm whose saved intent is releasePlayerAction.
        assertEquals(E + "releasePlayerAction", shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getAction());

        send("playAction", null);
        await("IsPlaying", 2);
        // Resuming after a pause reuses the prepared player, so Preparing stays at one, and the
        // release alarm is gone.
        assertEquals(1, count("Preparing"));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        send("stopAction", null);
        await("IsWaitingForPlay", 2);
        // Stop reports IsWaitingForPlay and removes the idle notification; the next play must
        // prepare again, so Preparing rises to two.
        assertNull(shadowOf(nm).getNotification(11289));
        send("playAction", null);
        await("IsPlaying", 3);
        assertEquals(2, count("Preparing"));

        send("releasePlayerAction", null);
        // The instance is taken before waiting because the condition checks its shadow for a
        // self-stop after releasePlayerAction.
        PlayStreamService svc = service();
        assertTrue(device.runUntil(() -> shadowOf(svc).isStoppedBySelf(), 20));
    }

    @Test
    public void qualityChangeSwitchesOnlyAPlayingStream() throws Exception {
        String high = device.baseUrl + "live/320.mp3";
        send("playAction", live);
        await("IsPlaying", 1);
        // The first player and the Wi-Fi lock are read by reflection before the switch, so their
        // fates can be checked after it.
        MediaPlayer first = ReflectionHelpers.getField(service(), "mediaPlayer");
        WifiManager.WifiLock lock = ReflectionHelpers.getField(service(), "wifiLock");
        send("streamQualityChangedAction", high);
        assertEquals(high, url(await("IsPlaying", 2)));
        assertEquals(2, count("Preparing"));
        // A quality change while playing prepares the new url on a fresh player, ends the old one
        // and leaves its Wi-Fi lock released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertFalse(lock.isHeld());
        send("pauseAction", null);
        await("IsPaused", 1);
        // While paused, the quality change leaves the stream as it was: the report afterwards is
        // IsWaitingForPlay, Preparing stays at two, and the next play reports the high url again.
        send("streamQualityChangedAction", live);
        send("reportPlayerStateAction", null);
        await("IsWaitingForPlay", 1);
        assertEquals(2, count("Preparing"));
        send("playAction", null);
        assertEquals(high, url(await("IsPlaying", 3)));
    }

    @Test
    public void podcastPlaysFromSeekPositionSeeksAndCompletes() throws Exception {
        String episode = device.baseUrl + "podcasts/1/101.mp3";
        // Gives the episode a 10 000 ms duration and a 200 ms preparation delay in the shadow
        // player, so the 50 percent seek in the play intent lands near 5 000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode), new ShadowMediaPlayer.MediaInfo(10_000, 200));
        app.startService(new Intent(app, PlayStreamService.class).setAction(E + "playPodcastAction").putExtra(URL, episode)
                .putExtra(E + "seekToPercentageKey", 50).putExtra(E + "currentlyPlayingPodcastIdKey", 101L));
        Intent playing = await("IsPlaying", 1);
        assertEquals(episode, url(playing));
        assertEquals(101L, playing.getLongExtra(E + "currentlyPlayingPodcastIdKey", 0));
        assertEquals(10_000, playing.getIntExtra(E + "durationOfCurrentlyPlayingPodcastKey", 0));
        // The second IsPlaying report carries the position after the seek; the 100 ms allowance
        // covers playback that has moved on since.
        assertEquals(5_000, await("IsPlaying", 2).getIntExtra(E + "currentPositionOfCurrentlyPlayingPodcastKey", 0), 100);

        // A quality change during an episode is ignored; the seek that names the episode's url
        // then moves to 80 percent, 8 000 of 10 000 ms.
        send("streamQualityChangedAction", live);
        app.startService(new Intent(app, PlayStreamService.class).setAction(E + "seekToActionId").putExtra(URL, episode)
                .putExtra(E + "seekToPercentageKey", 80));
        assertEquals(8_000, await("IsPlaying", 3).getIntExtra(E + "currentPositionOfCurrentlyPlayingPodcastKey", 0), 100);
        // A seek naming a url other than the one playing is ignored, so the position stays near 8
        // 000 ms with a wider 300 ms allowance, and none of these steps prepared a new player.
        app.startService(new Intent(app, PlayStreamService.class).setAction(E + "seekToActionId").putExtra(URL, live)
                .putExtra(E + "seekToPercentageKey", 10));
        assertEquals(8_000, await("IsPlaying", 4).getIntExtra(E + "currentPositionOfCurrentlyPlayingPodcastKey", 0), 300);
        assertEquals(1, count("Preparing"));

        // Playback runs to the end of the episode, and the completion report carries both its url
        // and its id.
        Intent done = await("CompletedStream", 1);
        assertEquals(episode, url(done));
        assertEquals(101L, done.getLongExtra(E + "currentlyPlayingPodcastIdKey", 0));

        // an episode asked for while a stream prepares plays as that episode
        got.clear();
        // Since got was just cleared, IsPlaying number one is the first report after this point,
        // and it must already name the episode.
        send("playAction", live);
        app.startService(new Intent(app, PlayStreamService.class).setAction(E + "playPodcastAction").putExtra(URL, episode)
                .putExtra(E + "currentlyPlayingPodcastIdKey", 101L));
        Intent switched = await("IsPlaying", 1);
        assertEquals(episode, url(switched));
        assertEquals(101L, switched.getLongExtra(E + "currentlyPlayingPodcastIdKey", 0));
    }

    @Test
    public void mediaSessionAndMediaButtonsControlPlayback() throws Exception {
        send("reportPlayerStateAction", null);
        await("IsWaitingForPlay", 1);
        // Reaches the session's callback stub by reflection through the service's mediaSession
        // field, so callbacks can be invoked as a controller would, with a placeholder package
        // name and ids.
        ISessionCallback session = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(service(), "mediaSession"), "session"), "mCbStub");
        session.onPlayFromUri("pkg", 1, 1, Uri.parse(live), null);
        assertEquals(live, url(await("IsPlaying", 1)));
        session.onPause("pkg", 1, 1);
        await("IsPaused", 1);
        session.onPlay("pkg", 1, 1);
        await("IsPlaying", 2);
        session.onStop("pkg", 1, 1);
        // onStop from the session does not stop the player: a report sent right after still gives
        // IsPlaying.
        send("reportPlayerStateAction", null);
        await("IsPlaying", 3);

        // Media buttons reach RemoteControlReceiver as broadcasts; the pause and play keys act on
        // the player, while the next key starts no service and prepares nothing.
        button(KeyEvent.KEYCODE_MEDIA_PAUSE);
        await("IsPaused", 2);
        button(KeyEvent.KEYCODE_MEDIA_PLAY);
        await("IsPlaying", 4);
        button(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(1, count("Preparing"));
    }

    private void button(int key) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, RemoteControlReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        // Idling the main looper delivers the broadcast before the caller checks what the receiver
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preparePlayPauseRulesAndAudioFocus() throws Exception {
        String other = device.baseUrl + "live/64.mp3";
        // Play, pause, play and play with another url are sent back to back; only the last url is
        // reported playing, two preparations happen and no pause is reported.
        send("playAction", live);
        send("pauseAction", null);
        send("playAction", live);
        send("playAction", other);
        assertEquals(other, url(await("IsPlaying", 1)));
        assertEquals(2, count("Preparing"));
        assertEquals(0, count("IsPaused"));
        // Play for the url already playing reports IsPlaying again without preparing.
        send("playAction", other);
        await("IsPlaying", 2);
        assertEquals(2, count("Preparing"));

        AudioManager am = app.getSystemService(AudioManager.class);
        // Takes the listener from the last focus request the shadow audio manager saw, so focus
        // changes can be delivered as the system would.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        // A transient loss pauses; a permanent loss followed by a gain then resumes the same url
        // without preparing, with exactly one IsPaused report in total.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        await("IsPaused", 1);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(other, url(await("IsPlaying", 3)));
        assertEquals(2, count("Preparing"));
        assertEquals(1, count("IsPaused"));

        // The next focus request fails, so play reports DidNotGainAudioFocus instead of playing;
        // once focus is granted, a play without a url starts the live url that was refused.
        shadowOf(am).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        send("playAction", live);
        await("DidNotGainAudioFocus", 1);
        shadowOf(am).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        send("playAction", null);
        assertEquals(live, url(await("IsPlaying", 4)));

        // focus coming back after a call leaves the user's pause or stop as it was
        send("pauseAction", null);
        await("IsPaused", 2);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        send("stopAction", null);
        await("IsWaitingForPlay", 1);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // The closing counts show the gains after the pause and the stop started nothing: still
        // four IsPlaying reports and three preparations.
        send("reportPlayerStateAction", null);
        await("IsWaitingForPlay", 2);
        assertEquals(4, count("IsPlaying"));
        assertEquals(3, count("Preparing"));

        // a stop while preparing keeps the stream from starting, and play prepares it again
        send("playAction", null);
        // The stop lands while preparing, so no fifth IsPlaying appears within the bound;
        // Preparing goes from three to five, one for the cancelled start and one for the new play.
        send("stopAction", null);
        await("IsWaitingForPlay", 3);
        assertFalse(device.runUntil(() -> count("IsPlaying") > 4, 30));
        send("playAction", null);
        await("IsPlaying", 5);
        assertEquals(5, count("Preparing"));
    }

    @Test
    public void errorThenPlayPreparesAgain() throws Exception {
        String bad = device.baseUrl + "live/bad.mp3";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3_600_000, 100);
        // Schedules an IO error 500 ms into a stream that is otherwise an hour long, with a 100 ms
        // preparation delay.
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bad), info);
        send("playAction", bad);
        await("IsPlaying", 1);
        // The error is reported as CompletedStream with the failing url; playing it again prepares
        // a fresh player, so Preparing reaches two.
        assertEquals(bad, url(await("CompletedStream", 1)));
        send("playAction", bad);
        await("IsPlaying", 2);
        assertEquals(2, count("Preparing"));
    }
}
