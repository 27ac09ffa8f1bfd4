/*
 * Robolectric tests for the alarm clock: scheduling the wake-up alarm, snooze and stop on the
 * control screen, waiting for a network, and falling back to the built-in tone. setUp stores one
 * stream as the saved quality and registers a receiver that collects playing and alarm-changed
 * broadcasts into got, which the helpers search. device.runUntil is given a condition and a limit
 * and returns whether the condition came true, while the main looper's idleFor moves the clock so
 * minute-long waits pass instantly. tearDown stops the device after each test.
 */
package alarmclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import pl.braberio.host.Device;
import pl.braberio.radioapp.Activities.AlarmClockControlActivity;
import pl.braberio.radioapp.R;
import pl.braberio.radioapp.Service.PlayStreamService;
import pl.braberio.repo.database.StreamEntity;
import pl.braberio.repo.database.StreamStore;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private static final String E = "com.ergore.";
    /**
     * Filled by the receiver and read by polling conditions; the copy-on-write list lets a read
     * iterate while another broadcast is added.
     */
    private final List<Intent> got = new CopyOnWriteArrayList<>();
    private Device device;
    private Application app;
    private SharedPreferences prefs;
    private ConnectivityManager cm;
    private String live;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        cm = app.getSystemService(ConnectivityManager.class);
        live = device.baseUrl + "live/128.mp3";
        // The saved quality is set to the inserted stream's id, 2, so both refer to the same
        // stream.
        StreamStore.getInstance(app).insertStream(new StreamEntity(2L, 1f, "Radio Example 128 kbps", 128, live));
        prefs.edit().putLong(E + "currentStreamQuality", 2L).commit();
        IntentFilter filter = new IntentFilter(E + "playerIsPlayingAction");
        // ALARM_CHANGED broadcasts carry the alarmSet extra that the snooze and stop asserts read
        // from the last entry of got.
        filter.addAction("android.intent.action.ALARM_CHANGED");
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
     * Returns the first RTC_WAKEUP alarm the shadow AlarmManager holds, or null; it is called
     * again after a snooze to read the replacement alarm.
     */
    private ScheduledAlarm alarm() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> a.type == AlarmManager.RTC_WAKEUP).findFirst().orElse(null);
    }

    /** Trigger time expected for hh:mm after now: the seconds dropped, at most a day ahead. */
    private static void assertRingsIn(ScheduledAlarm alarm, long millis) {
        long due = System.currentTimeMillis() + millis;
        // The window is (due − 61 s, due]: for example, scheduling at 10:15:40 for 150 minutes
        // gives due 12:45:40, and a trigger at 12:45:00 passes; the extra second covers the time
        // spent between scheduling and this line.
        assertTrue(alarm.triggerAtTime + " for " + due, alarm.triggerAtTime <= due && alarm.triggerAtTime > due - 61_000);
    }

    private boolean playing(String url) {
        // Alarm-changed intents have no URL extra, and equals on null is false, so only playing
        // broadcasts with this URL match.
        return got.stream().anyMatch(i -> url.equals(i.getStringExtra(E + "urlOfCurrentlyPlayingPodcastEpisodeKey")));
    }

    private Activity controlScreen() throws Exception {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] shown = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous one.
        assertTrue(device.runUntil(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null, 100));
        assertEquals(AlarmClockControlActivity.class.getName(), shown[0].getComponent().getClassName());
        // Built from the intent that was started, so the activity gets the same extras the service
        // sent.
        return Robolectric.buildActivity(AlarmClockControlActivity.class, shown[0]).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Clicks post work to the main looper, which runs only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playAlarmWithoutNetwork() throws Exception {
        // A null active network is how the shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.startService(new Intent(app, PlayStreamService.class).setAction(E + "playAlarmAction").putExtra(E + "urlForPlayActionKey", live));
        controlScreen();
    }

    @Test
    public void scheduledAlarmPlaysSavedStreamAndSnoozesOrStops() throws Exception {
        Calendar at = Calendar.getInstance();
        // 150 minutes ahead, so the alarm falls on the same day unless the clock is near midnight.
        at.add(Calendar.MINUTE, 150);
        new AlarmScheduler(app).scheduleAlarm(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        ScheduledAlarm alarm = alarm();
        assertRingsIn(alarm, 150 * 60_000);
        // Dropping the seconds can leave 149 and a fraction minutes, so either minute count is
        // accepted.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Budzik zadzwoni za: 2 godzin i (29|30) minut"));
        assertTrue(prefs.getBoolean(E + "alarmIsActive", false));

        // Fires the alarm's PendingIntent as the system would at the trigger time.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The wake lock must be held as soon as the alarm fires and released once the stream is
        // playing.
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wake.isHeld());
        Activity control = controlScreen();
        assertTrue(device.runUntil(() -> playing(live) && !wake.isHeld(), 100));

        // Snooze must finish the screen, stop playback and set a new alarm about nine minutes
        // ahead.
        click(control, R.id.snoozeBtn);
        assertTrue(control.isFinishing());
        assertEquals(E + "stopAction", shadowOf(app).getNextStartedService().getAction());
        assertRingsIn(alarm(), 9 * 60_000);
        assertTrue(got.get(got.size() - 1).getBooleanExtra("alarmSet", false));

        // A fresh control screen without the original intent; stop must still work from it.
        control = Robolectric.buildActivity(AlarmClockControlActivity.class).setup().get();
        click(control, R.id.stopAlarmBtn);
        assertEquals(E + "stopAction", shadowOf(app).getNextStartedService().getAction());
        assertFalse(prefs.getBoolean(E + "alarmIsActive", true));
        // The last collected broadcast is the alarm change, and it must now report no alarm set.
        assertFalse(got.get(got.size() - 1).getBooleanExtra("alarmSet", true));
    }

    @Test
    public void alarmTimeAlreadyPastRingsTomorrow() {
        Calendar at = Calendar.getInstance();
        // Thirty minutes in the past, so the alarm must move to the next day.
        at.add(Calendar.MINUTE, -30);
        new AlarmScheduler(app).scheduleAlarm(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        // (24 × 60 − 30) minutes is 1410 minutes, i.e. 84,600,000 ms; the L keeps the product in
        // long arithmetic.
        assertRingsIn(alarm(), (24 * 60 - 30) * 60_000L);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Budzik zadzwoni za: 23 godzin i (29|30) minut"));
    }

    @Test
    public void alarmWaitsForNetworkThenPlaysStream() throws Exception {
        addTone();
        playAlarmWithoutNetwork();
        // While offline, ten steps must pass without the stream playing.
        assertFalse(device.runUntil(() -> playing(live), 10));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Without this broadcast the service is never told the network has returned.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(device.runUntil(() -> playing(live), 100));
        // Moving 61 s past the start would trigger the one-minute fallback, yet the stream that
        // started playing must remain the source.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        device.runUntil(() -> false, 5);
        // The service's private mediaPlayer field is read by reflection to see which source is
        // playing.
        MediaPlayer player = ReflectionHelpers.getField(device.service(PlayStreamService.class.getName(), null).get(), "mediaPlayer");
        assertNotEquals(R.raw.alarm, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void alarmStreamThatEndsFallsBackToBuiltInSound() throws Exception {
        addTone();
        // The stream lasts 1,000 ms after a 100 ms preparation delay, so it ends soon and the
        // service must switch to the tone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), new ShadowMediaPlayer.MediaInfo(1_000, 100));
        app.startService(new Intent(app, PlayStreamService.class).setAction(E + "playAlarmAction").putExtra(E + "urlForPlayActionKey", live));
        assertTrue(device.runUntil(() -> playing(live), 100));
        Object service = device.service(PlayStreamService.class.getName(), null).get();
        assertTrue(device.runUntil(() -> shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "mediaPlayer")).getSourceResId() == R.raw.alarm, 100));
    }

    private void addTone() {
        // Registers the tone's resource URI with the shadow player so it can be prepared: 500 ms
        // long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alarm),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void withoutNetworkTheBuiltInSoundPlaysAfterAMinuteUntilStopped() throws Exception {
        addTone();
        playAlarmWithoutNetwork();
        Object service = device.service(PlayStreamService.class.getName(), null).get();
        // At 59 s no player may exist yet; two more seconds cross the one-minute mark and the tone
        // must appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(device.runUntil(() -> ReflectionHelpers.getField(service, "mediaPlayer") != null, 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MediaPlayer[] tone = new MediaPlayer[1];
        assertTrue(device.runUntil(() -> (tone[0] = ReflectionHelpers.getField(service, "mediaPlayer")) != null, 20));
        assertEquals(R.raw.alarm, shadowOf(tone[0]).getSourceResId());
        // The tone loops, so it keeps playing past its 500 ms length until a stop.
        assertTrue(tone[0].isLooping());
        device.runUntil(() -> false, 20);
        assertTrue(tone[0].isPlaying());

        // A stop intent alone must end the looping tone.
        app.startService(new Intent(app, PlayStreamService.class).setAction(E + "stopAction"));
        assertTrue(device.runUntil(() -> !tone[0].isPlaying(), 20));
    }
}
