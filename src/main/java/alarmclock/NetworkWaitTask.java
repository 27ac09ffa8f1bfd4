package alarmclock;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;

import player.PlayerController;

/**
 * Does no waiting itself; it logs the current time and hands over to playAlarm.
 */
public class NetworkWaitTask implements Runnable {
    private static final String logTag = "NetworkWaitTask";
    private PlayerController playerController;

    public NetworkWaitTask(Context context) {
        // Fetched once in the constructor and reused by every run.
        playerController = PlayerController.getInstance(context);
    }

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        String timestamp = calendar.get(5) + "." + calendar.get(2)
                            + "  clock: " + calendar.get(11)
                            + ":" + calendar.get(12)
                            + ":" + calendar.get(13);
        Log.d(logTag, "wait for network runnable " + timestamp);
        playerController.playAlarm();
    }
}
