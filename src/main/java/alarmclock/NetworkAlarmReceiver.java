/*
 * Handles the alarm broadcast: it logs the action and arrival time, then checks for a network. If
 * one is up, it looks up the stream whose id is saved as the current quality and starts
 * PlayStreamService with the play-alarm action and that stream's URL. With no saved id, or no
 * stream for that id, nothing plays and nothing is logged. Only the no-network case writes a log
 * line.
 */
package alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.Calendar;

import pl.braberio.radioapp.Service.PlayStreamService;
import pl.braberio.repo.database.StreamStore;

import logging.AppLog;
import app.models.StreamItem;

public class NetworkAlarmReceiver extends BroadcastReceiver {
    public NetworkAlarmReceiver() {
    }

    private boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting counts as available, as well as one that is
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();

        // The month is zero-based, as Calendar returns it.
        String timestamp = calendar.get(Calendar.DAY_OF_MONTH) + "." + calendar.get(Calendar.MONTH)
                            + "  clock: " + calendar.get(Calendar.HOUR_OF_DAY)
                            + ":" + calendar.get(Calendar.MINUTE);
        AppLog.log("action: " + intent.getAction() + " at: " + timestamp);
        if (isNetworkAvailable(context)) {
            StreamStore streamStore = StreamStore.getInstance(context);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // 0 is both the default and the skip value: when no stream id was saved, no lookup or
            // playback happens.
            long currentQualityId = prefs.getLong("com.ergore.currentStreamQuality", 0L);
            if (currentQualityId != 0L) {
                StreamItem currentStream = streamStore.getStream(currentQualityId);
                if (currentStream != null) {
                    Intent playIntent = new Intent(context, PlayStreamService.class);
                    // The service gets both the alarm action and the stream URL extra, so it knows
                    // what to play and why.
                    playIntent.setAction("com.ergore.playAlarmAction");
                    playIntent.putExtra("com.ergore.urlForPlayActionKey", currentStream.getStreamUrl());
                    context.startService(playIntent);
                }
            }
            // Returning here keeps the no-network log below for the case where isNetworkAvailable
            // is false.
            return;
        }
        AppLog.log("network not available");
    }
}
