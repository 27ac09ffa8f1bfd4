/*
 * Drives DownloadDataService with started intents and a boot broadcast under Robolectric. Results
 * are read only from messages logged under the "BrabeRio" tag, the default shared preferences and
 * the shadow alarm manager. Each test gets a fresh Device, which is stopped afterwards. Every wait
 * goes through Device.runUntil, which returns false if the condition never holds within the given
 * bound.
 */
package pl.braberio.radioapp.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import pl.braberio.host.Device;

@RunWith(RobolectricTestRunner.class)
public class DownloadDataServiceTest {
    private Device device;
    private Application app;
    private SharedPreferences prefs;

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

    private void start(String action) {
        app.startService(new Intent(app, DownloadDataService.class).setAction(action));
    }

    /**
     * True when some message logged under the tag starts with start and contains every one of
     * parts; with no parts, the prefix alone decides.
     */
    private boolean logged(String start, String... parts) {
        return ShadowLog.getLogsForTag("BrabeRio").stream().anyMatch(l -> l.msg.startsWith(start)
                && java.util.Arrays.stream(parts).allMatch(l.msg::contains));
    }

    @Test
    public void bannersAndPodcastsAreFetchedFromTheStation() throws Exception {
        start("com.ergore.downloadBannerAction");
        assertTrue(device.runUntil(() -> logged("Banners obtained: BannerResult(", "images/banner1.png",
                "onClickUrl=https://radio.example/app"), 100));
        start("com.ergore.downloadPodcastsAction");
        device.startServices();
        // The flag must already be true once startServices returns, before the fetch itself is
        // awaited.
        assertTrue(prefs.getBoolean("com.ergore.arePodcastsBeingDownloaded", false));
        assertTrue(device.runUntil(() -> logged("obtained banners: Success(", "title=Morning Talks",
                "title=Live Records", "podcasts/2/202.mp3"), 100));
    }

    @Test
    public void bootSetsTheActiveAlarmAgain() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 90);
        prefs.edit().putInt("com.ergore.alarmHour", at.get(Calendar.HOUR_OF_DAY))
                .putInt("com.ergore.alarmMinutes", at.get(Calendar.MINUTE)).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The alarm time is stored but alarmIsActive is never set, so boot must schedule nothing;
        // a runUntil that stays false within its bound is the expected result here.
        assertFalse(device.runUntil(() -> alarms.peekNextScheduledAlarm() != null, 20));

        prefs.edit().putBoolean("com.ergore.alarmIsActive", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(device.runUntil(() -> alarms.peekNextScheduledAlarm() != null, 100));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Only hour and minute are stored, so the seconds are lost: at 10:15:40, now plus 90
        // minutes is 11:45:40, and hour 11, minute 45 gives an alarm no later than that and at
        // most 61 seconds earlier.
        long due = System.currentTimeMillis() + 90 * 60_000;
        assertTrue(alarm.triggerAtTime <= due && alarm.triggerAtTime > due - 61_000);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    }
}
