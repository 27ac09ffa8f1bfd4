/*
 * Loads the station's banners and podcasts through the shared repository and can set a stored
 * alarm again. The constructor gathers the stream store, default preferences, an alarm scheduler
 * and the repository from the context. subscribeBanners and subscribePodcasts each subscribe once
 * to a repository Single and only log the outcome. restoreAlarm reads the alarm flag and time from
 * the preferences.
 */
package player;

import alarmclock.AlarmScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import app.data.BannerRepository;
import io.reactivex.rxkotlin.SubscribersKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import pl.braberio.repo.database.StreamStore;

public final class DataDownloader {
    private final BannerRepository bannerRepository;
    private final AlarmScheduler alarmScheduler;
    private final SharedPreferences preferences;
    private final StreamStore database;
    private final Context context;
    private static final String TAG;
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    /**
     * Each call is a new subscription, so calling it twice asks the repository for banners twice.
     */
    public final void subscribeBanners() {
        // ErrorLogger takes Throwables and BannersLogger takes BannerResult values, matching what
        // observeBanners is logged with.
        SubscribersKt.subscribeBy(this.bannerRepository.observeBanners(), ErrorLogger.INSTANCE, BannersLogger.INSTANCE);
    }

    public final void subscribePodcasts() {
        // Same pattern as subscribeBanners, but for podcasts, with separate loggers.
        SubscribersKt.subscribeBy(this.bannerRepository.observePodcasts(), UpdateErrorLogger.INSTANCE, BatchLogger.INSTANCE);
    }

    /**
     * Sets the alarm again, as AlarmScheduler.scheduleAlarm stored it, while it is active.
     */
    public final void restoreAlarm() {
        // A missing flag reads as false, so nothing is scheduled when no alarm was ever stored.
        if (this.preferences.getBoolean("com.ergore.alarmIsActive", false)) {
            // A missing hour or minute reads as 0. Example: an active alarm with no time stored is
            // scheduled for 0:00.
            this.alarmScheduler.scheduleAlarm(this.preferences.getInt("com.ergore.alarmHour", 0), this.preferences.getInt("com.ergore.alarmMinutes", 0));
        }
    }

    /**
     * Shares the repository singleton with BannerLoader, so both use one StreamRepository.
     */
    public DataDownloader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        StreamStore store = StreamStore.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(store, "getInstance(...)");
        this.database = store;
        // Default shared preferences of the given context.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getDefaultSharedPreferences(...)");
        this.preferences = sharedPreferences;
        this.alarmScheduler = new AlarmScheduler(context);
        // The repository comes from the holder rather than being built here, so every
        // DataDownloader reads the same repository state.
        this.bannerRepository = BannerRepositoryHolder.INSTANCE.getRepository(context);
    }

    static {
        // TAG is the fully qualified class name.
        TAG = DataDownloader.class.getName();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Forwards to the private constructor; the marker argument is not read.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
