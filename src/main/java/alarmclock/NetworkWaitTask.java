/*
 * Runnable that logs a timestamp down to the second and asks the shared PlayerController to play
 * the alarm. The controller is fetched once at construction, so run needs no Context when it
 * executes later.
 */
package alarmclock;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;

import player.PlayerController;

public class NetworkWaitTask implements Runnable {
    private static final String logTag = "NetworkWaitTask";
    private PlayerController playerController;

    public NetworkWaitTask(Context context) {
        playerController = PlayerController.getInstance(context);
    }

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        // The month is zero-based, and the timestamp is used only for the debug log.
        String timestamp = calendar.get(Calendar.DAY_OF_MONTH) + "." + calendar.get(Calendar.MONTH)
                            + "  clock: " + calendar.get(Calendar.HOUR_OF_DAY)
                            + ":" + calendar.get(Calendar.MINUTE)
                            + ":" + calendar.get(Calendar.SECOND);
        Log.d(logTag, "wait for network runnable " + timestamp);
        // The only call with an effect. Running the task again triggers playAlarm again.
        playerController.playAlarm();
    }
}
