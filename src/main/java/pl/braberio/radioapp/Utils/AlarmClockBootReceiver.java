package pl.braberio.radioapp.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import pl.braberio.radioapp.Service.DownloadDataService;

// Asks the alarm clock service to set the alarm again after a reboot
public class AlarmClockBootReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmClockBootReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver sets no alarm itself; it sends the reboot action to DownloadDataService and
        // leaves the rest there.
        Intent alarmServiceIntent = new Intent(context, DownloadDataService.class);
        alarmServiceIntent.setAction("com.ergore.setAlarmClockOnRebootActionId");
        Log.d(TAG, "setting alarm clock on Reboot");
        context.startService(alarmServiceIntent);

    }

}
