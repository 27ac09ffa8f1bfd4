/*
 * Handles a wake-up broadcast by looking up the saved stream and starting PlayStreamService with
 * the alarm play action and that stream's URL, through
 * WakefulBroadcastReceiver.startWakefulService. If no stream id is saved, or the store has no
 * stream for that id, nothing is started.
 */
package pl.braberio.radioapp.Utils;

import logging.AppLog;
import androidx.legacy.content.WakefulBroadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import pl.braberio.radioapp.Service.PlayStreamService;
import pl.braberio.repo.database.StreamStore;

import app.models.StreamItem;

/**
 * WakefulBroadcastReceiver that starts PlayStreamService
 */
public class RadioPlayerWakefulBroadcastReceiver extends WakefulBroadcastReceiver {

	private StreamStore database;
	private SharedPreferences defaultPrefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.log("onReceive in wakeful receiver");
		database = StreamStore.getInstance(context);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 is the default when the preference is missing and is treated as no stream chosen.
		long streamId = defaultPrefs.getLong("com.ergore.currentStreamQuality", 0);
		if (streamId != 0) {
			StreamItem stream = database.getStream(streamId);
			if (stream != null) {
				// Start the stream service with the alarm action
				Intent serviceIntent = new Intent(context, PlayStreamService.class);
				serviceIntent.setAction("com.ergore.playAlarmAction");
				serviceIntent.putExtra("com.ergore.urlForPlayActionKey", stream.getStreamUrl());
				// startWakefulService holds a wake lock for this intent until the service calls
				// completeWakefulIntent with it.
				WakefulBroadcastReceiver.startWakefulService(context, serviceIntent);
			}
		}
	}
}
