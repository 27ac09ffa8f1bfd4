/*
 * Schedules one wake-up broadcast to the radio player's wakeful receiver at a given hour and
 * minute, and saves that time with an active flag in default shared preferences. Snooze takes the
 * same path, nine minutes ahead of now. The PendingIntent built in the constructor is reused for
 * every schedule, so AlarmManager replaces an earlier alarm rather than adding a second one. The
 * shared Calendar field is reset to the current time at the start of each call, so it carries no
 * state between calls.
 */
package alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

import pl.braberio.radioapp.Utils.RadioPlayerWakefulBroadcastReceiver;

public class AlarmScheduler {
    private static final String logTag = "AlarmScheduler";
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private Context context;
    private Calendar calendar = Calendar.getInstance();
    private SharedPreferences preferences;

    public AlarmScheduler(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
        // FLAG_IMMUTABLE is added only from API 23, where the constant exists. Request code 0 with
        // FLAG_UPDATE_CURRENT keeps a single matching PendingIntent.
        alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, RadioPlayerWakefulBroadcastReceiver.class), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void clearAlarmActive() {
        preferences.edit().putBoolean("com.ergore.alarmIsActive", false).commit();
    }

    public void snooze() {
        // Seconds are dropped here because scheduleAlarm zeroes them. At 7:58:40, adding nine
        // minutes gives 8:07:40, which is scheduled as 8:07:00, about 8 min 20 s away. At 23:55
        // the result is 0:04, which is earlier than now, so it rolls to the next day.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, 9);
        scheduleAlarm(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public void scheduleAlarm(int hour, int minutes) {
        String str = " : ";
        String str2 = " ";
        // Day and month are logged as Calendar returns them, so the month is zero-based.
        calendar.setTimeInMillis(System.currentTimeMillis());
        String str3 = logTag;
        StringBuilder sb = new StringBuilder();
        sb.append("calendar set to current time: ");
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        sb.append(str2);
        sb.append(calendar.get(Calendar.MONTH));
        sb.append(str2);
        sb.append(calendar.get(Calendar.HOUR_OF_DAY));
        sb.append(str);
        sb.append(calendar.get(Calendar.MINUTE));
        Log.d(str3, sb.toString());
        // Only hour, minute and second are replaced. The date stays today and the milliseconds
        // stay those of the current time.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        // Kept for DataDownloader.restoreAlarm, which sets the alarm again after a reboot.
        preferences.edit().putInt("com.ergore.alarmHour", hour).putInt("com.ergore.alarmMinutes", minutes).putBoolean("com.ergore.alarmIsActive", true).commit();
        // Sent right after the preferences are saved and before any day rollover, always with
        // alarmSet true.
        broadcastAlarmChanged(true);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        // A time already passed today rings tomorrow
        if (calendar.getTimeInMillis() - now.getTimeInMillis() < 0) {
            // At 22:30 a request for 6:15 gives a negative difference, so the alarm moves to 6:15
            // the next day.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        long timeDiff = calendar.getTimeInMillis() - now.getTimeInMillis();
        // RTC_WAKEUP means the time is wall-clock and the device is woken for it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        Log.d(str3, "alarm set to:  : " + calendar.get(Calendar.DAY_OF_MONTH) + "." + calendar.get(Calendar.MONTH) + "  zegar: " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
        // A difference of 27,900,000 ms gives 7 hours and 45 minutes. Both parts are truncated,
        // and they choose among the hours-and-minutes, minutes-only and under-a-minute messages.
        int h = (int) (timeDiff / 3600000);
        int m = (int) ((timeDiff % 3600000) / 60000);
        String msg = "";
        if (h > 0) {
            msg = "Budzik zadzwoni za: " + h + " godzin i " + m + " minut";
        } else if (m > 0) {
            msg = "Budzik zadzwoni za: " + m + " minut";
        } else {
            msg = "Budzik zadzwoni za mniej niż minutę";
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Implicit broadcast carrying the alarmSet extra. In this class only scheduleAlarm sends it.
     */
    public void broadcastAlarmChanged(boolean alarmSet) {
        Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
        alarmChanged.putExtra("alarmSet", alarmSet);
        context.sendBroadcast(alarmChanged);
    }
}
