/*
 * Plays streams, podcast episodes and alarm sounds in one MediaPlayer behind a media session. Play
 * requests from intents and from session callbacks go through playStream. It either starts a
 * prepared player, prepares a new one through preparePlayer and prepareAsync, or defers a url
 * switch until onPrepared. onPrepared starts playback and brings the service to the foreground.
 * Pause, error and non-alarm completion arm a five-minute alarm whose release intent calls
 * stopSelf, and any later playStream cancels it. State goes out as global broadcasts from
 * reportPlayerState and as session states from updateMediaSessionState.
 */
package pl.braberio.radioapp.Service;

import androidx.media.MediaBrowserServiceCompat;

import alarmclock.NetworkAlarmReceiver;
import alarmclock.NetworkWaitTask;
import alarmclock.TimeUtils;
import app.models.NowPlayingInfo;
import player.BannerLoader;
import player.BannerLoaderSingleton;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.browse.MediaBrowser;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import pl.braberio.radioapp.R;
import pl.braberio.radioapp.Activities.AlarmClockControlActivity;

import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import timber.log.Timber;

/**
 * Plays one stream or episode at a time. Intents are queued from onStartCommand onto a worker
 * looper and handled there in order. Media session callbacks and MediaPlayer listeners update the
 * same flags, which is why the play, prepare, pause and stop paths are synchronized.
 */
public class PlayStreamService extends MediaBrowserServiceCompat
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * Alarm intent kept while its stream prepares and plays; completeWakefulIntent releases its
     * wake lock from onPrepared, onCompletion, onError or onDestroy.
     */
    private Intent wakefulIntent;
    /**
     * Created in onCreate on the main thread and used only to post or remove timeoutTask.
     */
    private Handler handler;
    /**
     * Posted 60 seconds ahead when an alarm finds no network, and removed when the network is
     * there or a stop arrives.
     */
    private NetworkWaitTask timeoutTask;
    private MediaNotificationBuilder notifier;
    private BannerLoader playbackInfoLoader;
    /**
     * Subscription to the loader's playback info; disposed in onDestroy.
     */
    private Disposable stateSubscription;
    private MediaSessionCompat mediaSession;
    private PlaybackStateCompat.Builder playbackStateBuilder;
    private AlarmManager alarmManager;
    /**
     * Starts this service with the release action, which calls stopSelf; armed five minutes ahead
     * by pause, completion and error, and cancelled by every playStream.
     */
    private PendingIntent releasePendingIntent;
    private MediaPlayer mediaPlayer;
    private WifiManager.WifiLock wifiLock;
    private AudioManager audioManager;
    /**
     * Looper of the worker HandlerThread; quit in onDestroy so that thread ends.
     */
    private Looper looper;
    private PlaybackHandler messageHandler;
    /**
     * Non-null exactly while registered for connectivity changes, which lets
     * updateConnectivityListener skip a second register or unregister.
     */
    private NetworkAlarmReceiver connectivityReceiver;
    // notification state: 200 playing, 201 paused or preparing, 202 stopped
    private int playbackState = 201;

    /**
     * Set when playStream gets a new url while a preparation runs; onPrepared then prepares
     * currentlyPlayingUrl instead of starting.
     */
    private boolean shouldResetPlayerAfterPreparing = false;
    /**
     * True from prepareAsync until onPrepared, onCompletion, a stop or a focus denial clears it.
     */
    private boolean isPlayerCurrentlyBeingPrepared = false;
    /**
     * True only from onPrepared until the next preparePlayer or handleStop.
     */
    private boolean isPrepared = false;
    private boolean stopRequested = false;
    /**
     * While true, onCompletion loops the bundled tone and reportPlayerState counts a prepared
     * player as playing even when it is not.
     */
    private boolean isAlarmPlayback = false;
    /**
     * Compared with each requested url to choose between resuming, preparing and switching; a play
     * intent without a url and the session's play callback both replay it.
     */
    private String currentlyPlayingUrl = "";
    /**
     * Set by onCompletion, which also follows an error, and cleared when a new preparation begins.
     */
    private boolean wasCompleted = false;
    private boolean didNotGainAudioFocus = false;
    /**
     * Set when a transient focus loss pauses playing audio, so that the user's own pause or stop
     * is not undone when focus comes back.
     */
    private boolean pausedByFocusLoss = false;
    /**
     * Only schedulePlayerRelease sets it and only cancelReleaseAlarm clears it; pausePlayback arms
     * the alarm without reading it.
     */
    private boolean isReleasePlayerAlarmSet = false;
    private boolean isInErrorState = false;
    /**
     * Zero unless a podcast action passed an id; stream quality changes are ignored while it is
     * nonzero.
     */
    private long currentPodcastId = 0;
    /**
     * Kept across prepareAsync and applied in onPrepared; zero or less means no seek.
     */
    private int seekToPercentageUponPreparation = 0;

    /**
     * Registered with the local broadcast manager in onCreate and unregistered in onDestroy; it
     * only logs intents that have no action.
     */
    BroadcastReceiver playbackInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                Timber.d("no action specified in received intent");
            }
        }
    };

    private final class PlaybackHandler extends Handler {
        public PlaybackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // onStartCommand put the start intent in obj, so each message carries exactly one
            // request.
            Intent intent = (Intent) msg.obj;
            handleServiceIntent(intent);
        }
    }

    private void logEvent(int eventCode, String message) {
    }

    /**
     * Called at the end of every playStream, so any new play request keeps the player from being
     * released.
     */
    private void cancelReleaseAlarm() {
        if (alarmManager != null && releasePendingIntent != null) {
            Timber.d("canceling release player alarm");
            alarmManager.cancel(releasePendingIntent);
            isReleasePlayerAlarmSet = false;
        }
    }

    /**
     * Nulling the field after completing makes the repeated calls from the listeners and onDestroy
     * do nothing after the first.
     */
    private void completeWakefulIntent() {
        if (wakefulIntent != null) {
            WakefulBroadcastReceiver.completeWakefulIntent(wakefulIntent);
            wakefulIntent = null;
            Timber.d("completeWakefulIntent");
        }
    }

    private void releaseStateSubscription() {
        if (stateSubscription != null && ! stateSubscription.isDisposed()) {
            stateSubscription.dispose();
            stateSubscription = null;
        }
    }

    /**
     * Loops the bundled alarm tone in mediaPlayer, so the stop action ends it like any stream.
     */
    private void playAlarmFromResources() {
        // Any earlier player, whether stream or tone, is released first because the field is
        // overwritten.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // MediaPlayer.create prepares synchronously and returns null on failure, in which case
        // nothing plays.
        mediaPlayer = MediaPlayer.create(this, R.raw.alarm);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * With a url and a connection, the alarm stream starts at once and the intent is kept for its
     * wake lock. With a url but no connection, timeoutTask is posted for 60 seconds and
     * connectivity changes are watched. Without a url, the bundled tone loops.
     */
    private void handlePlayAlarm(Intent intent) {
        Timber.d("handlePlayAlarmAction");
        // The alarm screen offers stop and snooze whichever sound plays.
        Intent controlIntent = new Intent(this, AlarmClockControlActivity.class);
        controlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(controlIntent);
        String alarmUrl = intent.getExtras().getString("com.ergore.urlForPlayActionKey");
        clearPendingAlarm();
        if (alarmUrl != null) {
            if (isNetworkAvailable()) {
                logEvent(91, "network is available ");
                // The network is present, so the connectivity receiver and any pending wait from
                // an earlier attempt are dropped.
                updateConnectivityListener(false);

                handler.removeCallbacks(timeoutTask);
                playStream(alarmUrl, 0, 0);
                // onCompletion reads this later to fall back to the looping tone when the alarm
                // stream ends.
                isAlarmPlayback = true;
                // Kept so that onPrepared, onCompletion or onError can release the wake lock that
                // the starting receiver took.
                wakefulIntent = intent;
            } else {
                logEvent(92, "network not available ");
                // wait till network is available
                handler.postDelayed(timeoutTask, 60000);
                updateConnectivityListener(true);
            }
        } else {
            Timber.d("url for alarm is null");
            playAlarmFromResources();
        }
    }

    /**
     * Only the active network counts; a network that is not yet connected reports false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Listening while already registered, or stopping while not registered, does nothing.
     */
    private void updateConnectivityListener(boolean shouldListen) {
        if (shouldListen == true && connectivityReceiver == null) {
            connectivityReceiver = new NetworkAlarmReceiver();

            IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // From API 33 the exported flag is passed explicitly, and older versions use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(connectivityReceiver,
                        connectivityFilter,
                        Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(connectivityReceiver, connectivityFilter);
            }

        } else if (shouldListen == false && connectivityReceiver != null){
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Replaces the player and the Wi-Fi lock together, releasing both old ones first; the new lock
     * stays held until the next setup or onDestroy.
     */
    private void setupMediaPlayer(String url) throws IOException {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // these wake locks should prevent the cpu from sleeping, thus
        // music should play in the background
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiLock != null) {
            wifiLock.release();
        }
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "com.ergore.wifiLock");
        wifiLock.acquire();
        // setDataSource can throw IOException, which preparePlayer catches, leaving this new
        // unprepared player in the field.
        mediaPlayer.setDataSource(url);
        // The attributes must be in place before prepareAsync, which preparePlayer calls only
        // after this returns.
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
    }

    /**
     * Called after setupMediaPlayer and before prepareAsync, so the prepare and error callbacks
     * reach this service.
     */
    private void attachPlayerListeners() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * A global broadcast, unlike the local manager used for playbackInfoReceiver.
     */
    private void sendBroadcastIntent(Intent intent) {
        sendBroadcast(intent);
    }

    /**
     * The notification is shown while playing or in state 201. For example, after handleStop the
     * state is 202 and nothing plays, so false is passed for showing it.
     */
    private void publishPlayerState(NowPlayingInfo playbackInfo) {
        boolean isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
        boolean shouldShowNotification = isPlaying ||
                playbackState == 201;
        MediaNotificationBuilder.NotificationMetadata metadata = MediaNotificationBuilder.Companion.fromPlaybackInfo(
                playbackInfo,
                isPlaying,
                shouldShowNotification
        );
        notifier.loadArtAndNotify(metadata);
    }

    private void subscribePlayerState() {
        // Each emission rebuilds the notification metadata with the player state at that moment.
        stateSubscription = playbackInfoLoader.getPlaybackInfo().subscribe(playbackInfo -> publishPlayerState(playbackInfo));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mediaSession = new MediaSessionCompat(this, "SampleRadio media session");

        // The initial actions allow play and play-pause before any playback;
        // updateMediaSessionState later replaces them for each state.
        long availableActions =
                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY;

        playbackStateBuilder = new PlaybackStateCompat.Builder().setActions(availableActions);
        mediaSession.setPlaybackState(playbackStateBuilder.build());

        // Play restarts currentlyPlayingUrl and play-from-uri switches to the given uri. Both go
        // through playStream with no seek and podcast id 0, and pause goes through pausePlayback.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                Timber.d("got onPlay callback");
                playStream(currentlyPlayingUrl, 0, 0);
            }

            @Override
            public void onPause() {
                super.onPause();
                Timber.d("got onPause callback");
                pausePlayback();
            }

            // A session stop does nothing here; stopping goes only through the stop intent.
            @Override
            public void onStop() {
                super.onStop();
            }

            @Override
            public void onPlayFromUri(Uri uri, Bundle extras) {
                super.onPlayFromUri(uri, extras);
                Timber.d("got onPlayFromUri: %s", uri);
                playStream(uri.toString(), 0, 0);
            }
        });

        MediaSessionCompat.Token token = mediaSession.getSessionToken();
        // Publishing the token lets media browser clients reach this session.
        setSessionToken(token);

        notifier = new MediaNotificationBuilder(getApplication(), mediaSession);

        playbackInfoLoader = BannerLoaderSingleton.INSTANCE.getLoader(this);

        subscribePlayerState();

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        releasePendingIntent = createReleasePendingIntent();

        // Start intents are handled on this thread rather than the main thread.
        HandlerThread thread = new HandlerThread("PlaybackService:WorkerThread");
        thread.start();

        looper = thread.getLooper();
        messageHandler = new PlaybackHandler(looper);

        IntentFilter filter = new IntentFilter("com.ergore.updatePlaybackInfoAction");
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackInfoReceiver, filter);
        // Created on the main thread here, so timeoutTask runs on the main looper.
        handler = new Handler();
        timeoutTask = new NetworkWaitTask(this);
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("empty_root_id", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
        result.sendResult(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // onStartCommand only queues the intent, so requests are handled one by one on the worker
        // looper.
        Message toServiceMsg = messageHandler.obtainMessage();
        toServiceMsg.obj = intent;
        messageHandler.sendMessage(toServiceMsg);

        // START_REDELIVER_INTENT has the system restart the service and resend the intent if the
        // process dies before the request is stopped.
        return START_REDELIVER_INTENT;
    }

    private void handleServiceIntent(Intent intent) {
        Timber.d("onHandleIntent");
        final String action = intent.getAction();
        boolean playActionTriggered = false;
        if (action != null) {

            Timber.d("service onHandleIntent with intentAction: %s", intent.getAction());
            if (action.equals("com.ergore.playAction")) {
                String urlForPlayAction;
                // A present but null url extra does nothing, while a play intent with no url extra
                // resumes currentlyPlayingUrl.
                if (intent.hasExtra("com.ergore.urlForPlayActionKey")) {
                    Bundle bundle = intent.getExtras();
                    urlForPlayAction = bundle.getString("com.ergore.urlForPlayActionKey");
                    if (urlForPlayAction != null) {
                        playActionTriggered = true;
                        isAlarmPlayback = false;
                    }
                } else {
                    urlForPlayAction = currentlyPlayingUrl;
                    playActionTriggered = true;
                    isAlarmPlayback = false;
                }

                if (playActionTriggered == true) {
                    playStream(urlForPlayAction, 0, 0);
                }
            } else if (action.equals("com.ergore.pauseAction")) {
                pausePlayback();
            } else if (action.equals("com.ergore.stopAction")) {
                handleStop(intent);
            } else if (action.equals("com.ergore.reportPlayerStateAction")) {
                reportPlayerState();
            } else if (action.equals("com.ergore.releasePlayerAction")) {
                Timber.d("Releasing player and calling stopSelf()");
                // The release alarm sends this action; stopSelf leads to onDestroy, which frees
                // the player and Wi-Fi lock.
                stopSelf();
            } else if (action.equals("com.ergore.streamQualityChangedAction")) {
                Bundle bundle = intent.getExtras();
                String changedQualityUrl = bundle.getString("com.ergore.urlForPlayActionKey");
                boolean shouldPlayDueToStreamQualityChange = false;
                // The switch happens only for a different url with no podcast id, and only while
                // playing or preparing. For example, playing A and changing quality to B calls
                // playStream(B), while the same request during a pause is ignored.
                if (changedQualityUrl != null && ! currentlyPlayingUrl.equals(changedQualityUrl) && currentPodcastId == 0) {
                    if (isPrepared && mediaPlayer.isPlaying() || isPlayerCurrentlyBeingPrepared) {
                        shouldPlayDueToStreamQualityChange = true;
                    }
                }
                if (shouldPlayDueToStreamQualityChange == true) {
                    playStream(changedQualityUrl, 0, 0);
                }
            } else if (action.equals("com.ergore.playAlarmAction")) {
                Timber.d("service pinged to play alarm");
                handlePlayAlarm(intent);
            } else if (action.equals("com.ergore.playAlarmFromResourcesAction")) {
                logEvent(28, "action Play alarm from resources");
                playAlarmFromResources();
            } else if (action.equals("com.ergore.playPodcastAction")) {
                String urlToPlay = intent.getStringExtra("com.ergore.urlForPlayActionKey");
                // Missing extras default to no seek and podcast id 0.
                int seekToPercentage = intent.getIntExtra("com.ergore.seekToPercentageKey", 0);
                long podcastId = intent.getLongExtra("com.ergore.currentlyPlayingPodcastIdKey", 0L);

                if (urlToPlay != null) {
                    Timber.d("Service received playing episode: " + urlToPlay + " request");
                    isAlarmPlayback = false;
                    playStream(urlToPlay, seekToPercentage, podcastId);
                } else {
                    Timber.d("Service received intent to play episode but url is null");
                }
            } else if (action.equals("com.ergore.seekToActionId")) {
                // Both the url and the percentage must be present, or the seek request is dropped.
                if (intent.hasExtra("com.ergore.urlForPlayActionKey") && intent.hasExtra("com.ergore.seekToPercentageKey")) {
                    String urlOfEpisode = intent.getStringExtra("com.ergore.urlForPlayActionKey");
                    int percentage = intent.getIntExtra("com.ergore.seekToPercentageKey", 0);
                    seekToPercentage(percentage, urlOfEpisode);
                }
            }
        } else {
            Timber.e("No intent action specified to run within the service or action not supported");
        }
    }

    /**
     * Seeks only when the url matches the current one; otherwise reportPlayerState tells listeners
     * what actually plays. onSeekComplete reports again after the seek.
     */
    private void seekToPercentage(int percentage, String urlOfEpisode) {
        if (currentlyPlayingUrl.equals(urlOfEpisode)) {
            // getDuration gives milliseconds, and TimeUtils turns the percentage of it into the
            // seek target.
            int seekToMillis = TimeUtils.percentOfSeconds(percentage, mediaPlayer.getDuration());
            mediaPlayer.seekTo(seekToMillis);
        } else {
            reportPlayerState();
        }
    }

    private void clearPendingAlarm() {
    }

    /**
     * The checks run in priority order: playing or alarm, completed, prepared, preparing, focus
     * denied, error, idle. For example, a prepared episode that finished is not playing but
     * wasCompleted is set, so the completed broadcast goes out and the session becomes stopped.
     */
    private void reportPlayerState() {
        Intent intent;
        if (isPrepared == true && (mediaPlayer.isPlaying() || isAlarmPlayback == true)) {
            intent = new Intent("com.ergore.playerIsPlayingAction");
            intent.putExtra("com.ergore.durationOfCurrentlyPlayingPodcastKey", mediaPlayer.getDuration());
            intent.putExtra("com.ergore.currentPositionOfCurrentlyPlayingPodcastKey", mediaPlayer.getCurrentPosition());
            intent.putExtra("com.ergore.urlOfCurrentlyPlayingPodcastEpisodeKey", currentlyPlayingUrl);
            intent.putExtra("com.ergore.currentlyPlayingPodcastIdKey", currentPodcastId);
        } else if (isPrepared == true && wasCompleted) {
            intent = new Intent("com.ergore.playerCompletedStreamAction");
            intent.putExtra("com.ergore.urlOfCurrentlyPlayingPodcastEpisodeKey", currentlyPlayingUrl);
            intent.putExtra("com.ergore.currentlyPlayingPodcastIdKey", currentPodcastId);
            sendBroadcastIntent(intent);
            playbackState = 202;
            updateMediaSessionState(PlaybackStateCompat.STATE_STOPPED);
            return;
        } else if (isPrepared == true) {
            intent = new Intent("com.ergore.playerIsWaitingForPlayAction");
            intent.putExtra("com.ergore.durationOfCurrentlyPlayingPodcastKey", mediaPlayer.getDuration());
            intent.putExtra("com.ergore.currentPositionOfCurrentlyPlayingPodcastKey", mediaPlayer.getCurrentPosition());
            sendBroadcastIntent(intent);
            playbackState = 201;
            return;
        } else if (isPlayerCurrentlyBeingPrepared == true) {
            intent = new Intent("com.ergore.playerPreparingAction");
            sendBroadcastIntent(intent);
            playbackState = 201;
            return;
        } else if (didNotGainAudioFocus) {
            intent = new Intent("com.ergore.playerDidNotGainAudioFocusAction");
        } else if (isInErrorState == true) {
            intent = new Intent("com.ergore.playerIsInErrorStateActionId");
            intent.putExtra("com.ergore.urlOfCurrentlyPlayingPodcastEpisodeKey", currentlyPlayingUrl);
        } else {
            intent = new Intent("com.ergore.playerIsWaitingForPlayAction");
            sendBroadcastIntent(intent);
            playbackState = 201;
            return;
        }
        sendBroadcastIntent(intent);
    }

    /**
     * The url and id are stored before focus is requested, so a denied request still leaves them
     * as the current ones. On denial no player is
     * created and the session shows an error.
     */
    private synchronized void preparePlayer(String url, int seekToPercentage, long podcastId) {
        Timber.d("preparing player with url %s", url);
        logEvent(95, "preparePlayer() for url: " + url);

        // Buffering is shown even if focus is then denied; the denial branch replaces it with the
        // error state.
        updateMediaSessionState(PlaybackStateCompat.STATE_BUFFERING);

        currentlyPlayingUrl = url;
        currentPodcastId = podcastId;

        try {
            int audioFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            // The denial clears both preparation flags, so reportPlayerState later reaches its
            // focus-denied branch; no new player is created.
            if (audioFocus != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                didNotGainAudioFocus = true;
                isPlayerCurrentlyBeingPrepared = false;
                isPrepared = false;
                Intent intent = new Intent("com.ergore.playerDidNotGainAudioFocusAction");
                sendBroadcastIntent(intent);
                playbackState = 201;
                updateMediaSessionState(PlaybackStateCompat.STATE_ERROR);
            } else {
                Timber.d("preparePlayer() - player gained audioFocus with url: %s", url);
                didNotGainAudioFocus = false;
                setupMediaPlayer(url);
                attachPlayerListeners();

                // The preparing flag is set before prepareAsync so that playStream defers url
                // switches made from now on.
                isPlayerCurrentlyBeingPrepared = true;
                Intent intent = new Intent("com.ergore.playerPreparingAction");
                sendBroadcastIntent(intent);
                playbackState = 201;
                isPrepared = false;
                // Clearing wasCompleted and isInErrorState means the next playStream no longer
                // takes the reset-after-error path.
                wasCompleted = false;
                isInErrorState = false;

                // The duration needed for seeking is only known after preparation, so the seek
                // waits for onPrepared.
                seekToPercentageUponPreparation = seekToPercentage;
                mediaPlayer.prepareAsync();

                updateMediaSessionState(PlaybackStateCompat.STATE_BUFFERING);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Timber.e(e, "Could not open stream for playback.");
        }
    }

    /**
     * Chooses one of four paths. After an error that ended in completion, it resets and prepares.
     * For the same url it starts a prepared player, or prepares one that is idle. For a new url it
     * prepares at once, or records the url for onPrepared if a preparation runs. For example,
     * asking for B while A prepares makes B current and sets the flag, and onPrepared(A) then
     * prepares B.
     */
    private synchronized void playStream(String url, int seekToPercentage, long podcastId) {
        Timber.d("playStream() with url %s", url);

        if (wasCompleted && isInErrorState) {
            Timber.d("isCompleted and isInErrorState");
            // A switch queued during the failed preparation is dropped, since this call prepares
            // the requested url directly.
            shouldResetPlayerAfterPreparing = false;
            mediaPlayer.reset();
            preparePlayer(url, seekToPercentage, podcastId);
        } else if (currentlyPlayingUrl.equals(url)) {
            Timber.d("currently playing url is equal to that passed in parameters: %s", url);
            if (isPrepared) {
                Timber.d("play inside playStream() with url: %s", url);
                mediaPlayer.start();
                reportPlayerState();
                playbackState = 200;
                updateMediaSessionState(PlaybackStateCompat.STATE_PLAYING);
                // The seek follows start on this path because the player is already prepared and
                // knows its duration.
                if (seekToPercentage > 0) {
                    seekToPercentage(seekToPercentage, url);
                }
            } else if (isPlayerCurrentlyBeingPrepared == false) {
                preparePlayer(url, seekToPercentage, podcastId);
            }
        } else {
            Timber.d("currently playing url is different than url in method parameters");
            if (mediaPlayer != null) {
                if (isPlayerCurrentlyBeingPrepared) {
                    Timber.d("player is already being prepared");
                    // The requested seek is not kept; onPrepared prepares the new url from the
                    // start.
                    shouldResetPlayerAfterPreparing = true;
                    currentlyPlayingUrl = url;
                    currentPodcastId = podcastId;
                } else {
                    Timber.d("player was not being prepared so invoking reset and prepare with new url");
                    mediaPlayer.reset();
                    preparePlayer(url, seekToPercentage, podcastId);
                }
            } else {
                // No player exists yet, as on the first play after onCreate.
                Timber.d("mediaPlayer == null");
                preparePlayer(url, seekToPercentage, podcastId);
            }
        }

        // Every path, including a deferred switch, cancels the release alarm.
        cancelReleaseAlarm();
    }

    /**
     * Pauses only a player that is prepared and not preparing; otherwise it only logs. The release
     * alarm is set again with the same PendingIntent, which replaces any earlier one, so release
     * falls five minutes after this pause.
     */
    private synchronized void pausePlayback() {
        if (isPrepared == true && isPlayerCurrentlyBeingPrepared == false) {
            mediaPlayer.pause();
            // (1000 × 60) × 5 = 300000 ms, which the log prints as 300 seconds.
            int fiveMinutes = ((1000*60)*5);
            Timber.d("Setting pending intent to release player after " + (fiveMinutes/1000) + " seconds.");
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + fiveMinutes, releasePendingIntent);

            Intent intent = new Intent("com.ergore.playerIsPausedAction");
            sendBroadcastIntent(intent);

            playbackState = 201;
            updateMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
        } else {
            Timber.d("ELSE prepared: " + isPrepared + " isPreparing: " + isPlayerCurrentlyBeingPrepared);
        }
    }

    /**
     * Cancels any network wait for an alarm, clears alarm mode, and stops or resets the player. It
     * then leaves the foreground and removes the notification, while the player object stays until
     * it is released.
     */
    private synchronized void handleStop(Intent intent) {
        shouldResetPlayerAfterPreparing = false;
        handler.removeCallbacks(timeoutTask);
        stopRequested = false;
        isAlarmPlayback = false;
        if (mediaPlayer != null && isPlayerCurrentlyBeingPrepared) {
            // reset drops a running preparation, so onPrepared does not start playback
            mediaPlayer.reset();
            isPlayerCurrentlyBeingPrepared = false;
        } else if (mediaPlayer != null) {
            // A stopped player must be prepared again; with isPrepared false, the next playStream
            // for this url takes the prepare path.
            mediaPlayer.stop();
        }
        isPrepared = false;
        playbackState = 202;
        updateMediaSessionState(PlaybackStateCompat.STATE_STOPPED);
        sendBroadcast(new Intent("com.ergore.playerIsWaitingForPlayAction"));

        Timber.d("got stop command - stopping foreground");
        stopForeground(true);
    }

    /**
     * A transient loss pauses, and gain resumes the current url only if that loss paused it. A
     * permanent loss changes nothing.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedByFocusLoss) {
                    pausedByFocusLoss = false;
                    // The url is unchanged and the player is still prepared, so playStream only
                    // calls start and resumes at the paused position.
                    playStream(currentlyPlayingUrl, 0, currentPodcastId);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Read before pausing, since the pause makes isPlaying false; if the player was
                // already paused, the flag stays false and a regained focus does not resume it.
                pausedByFocusLoss = isPrepared && mediaPlayer.isPlaying();
                pausePlayback();
                break;
        }
    }

    /**
     * Also runs after onError returns false. Alarm playback falls back to the looping tone, and
     * anything else is scheduled for release. Either way the preparation ends, and the report
     * picks completed, error or idle from the flags.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        Timber.d("OnCompletionListener");
        if (isAlarmPlayback) {
            Timber.d("OnCompletionListener -> play alarm from resources");
            playAlarmFromResources();
        } else {
            schedulePlayerRelease();
        }
        wasCompleted = true;
        isPlayerCurrentlyBeingPrepared = false;
        playbackState = 202;
        updateMediaSessionState(PlaybackStateCompat.STATE_STOPPED);
        reportPlayerState();
        completeWakefulIntent();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        reportPlayerState();
    }

    /**
     * Returning false makes MediaPlayer also call onCompletion. That sets wasCompleted, so with
     * isInErrorState the next playStream resets and prepares again.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Timber.e("MediaPlayer error, what %s", what);
        String message = "";
        // The message is chosen from extra; what is only logged.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                message = "Media error Malformed";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                message = "Media error timed out";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                message = "Media error io";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                message = "Media error unknown";
                break;
        }

        // An extra outside the four listed codes leaves the message empty, so both numbers are
        // logged instead.
        if (message.isEmpty()) {
            Timber.e("different error what: " + what + " extra: " + extra);
        } else {
            Timber.e(message);
        }

        schedulePlayerRelease();
        // Example: an error while preparing leaves isPlayerCurrentlyBeingPrepared true, so this
        // report says preparing. The onCompletion that follows clears that flag, and with
        // isPrepared false its report reaches the error branch.
        isInErrorState = true;
        reportPlayerState();
        updateMediaSessionState(PlaybackStateCompat.STATE_ERROR);
        completeWakefulIntent();
        return false;
    }

    /**
     * Arms the release alarm only once until cancelReleaseAlarm, which every playStream calls,
     * clears the flag.
     */
    private void schedulePlayerRelease() {
        if (isReleasePlayerAlarmSet == false) {
            int fiveMinutes = ((1000*60)*5);
            Timber.d("Setting pending intent to release player after " + (fiveMinutes/1000) + " seconds.");
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + fiveMinutes, releasePendingIntent);
            isReleasePlayerAlarmSet = true;
        } else {
            Timber.d("release player alarm already set");
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {

            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Timber.d("Media info unknown + what: %s, extra: %s", what, extra);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Timber.d("Buffering end, what: %s, extra: %s", what, extra);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Timber.d("Buffering start + what: %s", what);
                break;
            case 703:
                Timber.d("info 703 (Bandwidth info available) what: %s, extra: %s", what, extra);
                break;
            default:
                Timber.d("different onInfo what: %s, extra: %s", what, extra);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (wifiLock != null) {
            wifiLock.release();
        }
        // Quitting drops any intents still queued on the worker looper.
        looper.quit();

        stopForeground(true);

        audioManager.abandonAudioFocus(this);
        audioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackInfoReceiver);

        // Listeners learn that the player is idle before the service is gone.
        sendBroadcastIntent(new Intent("com.ergore.playerIsWaitingForPlayAction"));
        completeWakefulIntent();
        updateConnectivityListener(false);
        releaseStateSubscription();
        super.onDestroy();
    }

    /**
     * On a deferred switch it prepares again without starting. Otherwise it seeks if asked,
     * starts, reports playing, goes foreground and registers the media button receiver. Both paths
     * clear the switch flag and release the wake lock of a pending alarm intent.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Timber.d("onPrepared() - setting notification");
        logEvent(96, "onPrepared() - currentlyPlayingUrl: " + currentlyPlayingUrl +
                " current podcast Id: " + currentPodcastId);
        if (shouldResetPlayerAfterPreparing == true) {

            Timber.d("shouldResetPlayerAfterPreparing");
            // another url was requested while preparing, so prepare again with it
            preparePlayer(currentlyPlayingUrl, 0, currentPodcastId);
        } else {
            isPlayerCurrentlyBeingPrepared = false;
            isPrepared = true;
            Timber.d("start() in onPrepared()");

            // The seek is issued before start, so playback begins at the requested point.
            if (seekToPercentageUponPreparation > 0) {
                int seekToMillis = TimeUtils.percentOfSeconds(seekToPercentageUponPreparation, mediaPlayer.getDuration());
                mediaPlayer.seekTo(seekToMillis);
            }
            mediaPlayer.start();
            playbackState = 200;
            reportPlayerState();
            updateMediaSessionState(PlaybackStateCompat.STATE_PLAYING);
            startForegroundNotification();
            audioManager.registerMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
        }

        // Cleared after a re-prepare too, so a further switch during that preparation must set it
        // again.
        shouldResetPlayerAfterPreparing = false;
        completeWakefulIntent();
    }

    private void startForegroundNotification() {
        // 11289 is the notification id used on both paths.
        Notification notification = notifier.getNotification(this, playbackState);
        // From API 29 the media playback foreground type is passed; older versions take only the
        // notification.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Timber.d("starting foreground with notification and media playback type");
            startForeground(11289, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            Timber.d("starting foreground with notification and WITHOUT media playback type");
            startForeground(11289, notification);
        }
    }

    private void updateMediaSessionState(int newPlaybackState) {

        Timber.d("updating media session with playing state %s", newPlaybackState);
        // The position passed is always 1 and the speed 1.0, and the actions come from
        // getPlaybackActions.
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setState(newPlaybackState, 1, 1.0f)
                .setActions(getPlaybackActions(newPlaybackState))
                .build();
        mediaSession.setPlaybackState(playbackState);
    }

    private PendingIntent createReleasePendingIntent() {
        // The fixed component, action and request code make every call yield a matching
        // PendingIntent, so set and cancel address the same alarm.
        Intent intent = new Intent(this, PlayStreamService.class);
        intent.setAction("com.ergore.releasePlayerAction");

        final int flag;
        // FLAG_IMMUTABLE exists from API 23, so older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = 0;
        }
        return PendingIntent.getService(this, 0, intent, flag);
    }

    private long getPlaybackActions(int state) {
        // Playing offers pause and paused offers play; every other state, including buffering,
        // error and stopped, offers only stop.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            return PlaybackStateCompat.ACTION_PAUSE;
        } else if (state == PlaybackStateCompat.STATE_PAUSED) {
            return PlaybackStateCompat.ACTION_PLAY;
        }
        return PlaybackStateCompat.ACTION_STOP;
    }
}
