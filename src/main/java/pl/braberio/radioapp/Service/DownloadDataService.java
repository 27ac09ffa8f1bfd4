/*
 * Runs background download and alarm restore jobs through DataDownloader for each start intent.
 * onCreate builds the downloader and loads the default preferences before any intent can arrive.
 * For the podcast action, onStartCommand first marks podcast downloads as in progress in
 * preferences, and then the base class queues the intent for onHandleIntent.
 */
package pl.braberio.radioapp.Service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import player.DataDownloader;

/**
 * Each intent is handled in turn on the IntentService worker thread. The action string selects
 * which DataDownloader call runs, and any other action only reaches the error branches.
 */
public class DownloadDataService extends IntentService {

    /**
     * Default shared preferences, written only by onStartCommand and only for the podcast download
     * action.
     */
    private SharedPreferences preferences;

    private DataDownloader downloader;

    private static final String logTag = DownloadDataService.class.getName();

    public DownloadDataService() {
        super("DownloadDataService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        downloader = new DataDownloader(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        // A missing action and an unknown action each only log an error, so the service then
        // simply runs out of work.
        if (action != null) {
            if (action.equals("com.ergore.downloadBannerAction")) {
                downloader.subscribeBanners();
            } else if (action.equals("com.ergore.downloadPodcastsAction")) {
                downloader.subscribePodcasts();
            } else if (action.equals("com.ergore.setAlarmClockOnRebootActionId")) {
                downloader.restoreAlarm();
            } else {
                Log.e(logTag, "action not supported");
            }
        } else {
            Log.e(logTag, "no action specified in intent!");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This runs on the main thread as each request arrives, so the in-progress flag is set
        // before the worker even starts the download; commit writes it synchronously before
        // returning.
        if (intent.getAction() != null &&
                intent.getAction().equals("com.ergore.downloadPodcastsAction")) {
            this.preferences.edit().putBoolean("com.ergore.arePodcastsBeingDownloaded", true).commit();
        }

        // The base call hands the intent to the worker thread, which later calls onHandleIntent
        // with it.
        return super.onStartCommand(intent, flags, startId);
    }

}
