/*
 * Builds the media-style playback notification for a MediaSessionCompat and keeps the session's
 * metadata in step with it. getNotification returns a notification for a raw playback state,
 * without artwork. loadArtAndNotify loads artwork through Glide; whether or not the load succeeds,
 * it then writes the session metadata and posts or cancels the notification under one fixed id.
 * The notification's title and text are read back from the session controller's metadata, so the
 * metadata has to be set before a build. On Android O and later the channel is registered before
 * every build, and NotificationMetadata, made by Companion.fromPlaybackInfo, carries the values
 * between these steps.
 */
package pl.braberio.radioapp.Service;

import logging.AppLog;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.Objects;

import app.models.NowPlayingInfo;
import app.models.SongWithAlbumCover;

import pl.braberio.radioapp.Activities.MainActivity;

import player.NotificationChannelFactory;
import player.NotificationChannelSetup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

public final class MediaNotificationBuilder {
    /**
     * Holds the factory that turns a NowPlayingInfo into NotificationMetadata.
     */
    public static final Companion Companion = new Companion();
    /**
     * The application context is used for Glide loads and for posting and cancelling in
     * updateNotificationState, so none of these depend on an Activity context.
     */
    private final Application application;
    private final MediaSessionCompat mediaSession;

    /**
     * Builds from the given state alone: there is no artwork, and the title and text come from
     * whatever metadata the session already holds, with createBuilder's fallbacks.
     */
    public final Notification getNotification(Context ctx, int playbackState) {
        return this.buildNotification(ctx, this.buildActionForState(ctx, playbackState), null).build();
    }

    /**
     * Starts an asynchronous bitmap load; the notification changes only inside the Glide
     * callbacks, so nothing happens until the load finishes, fails or is cleared.
     */
    public final void loadArtAndNotify(final NotificationMetadata notificationMetadata) {
        String artUrl = notificationMetadata.getArtUrl();
        // Loading with the application rather than an Activity ties the Glide request to the
        // application's lifecycle.
        Glide.with(this.application).asBitmap().load(artUrl)
                .into(new CustomTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        // asBitmap makes the resource a Bitmap, so the cast holds; the work is
                        // handed to onBitmapLoaded.
                        this.onBitmapLoaded((Bitmap) resource, transition);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        AppLog.log("onLoadFailed");
                        // A failed load still updates the metadata and the notification, just with
                        // null art, so the text and play state are not lost along with the image.
                        MediaNotificationBuilder.this.updateMediaState(notificationMetadata, null);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        AppLog.log("onLoadCleared");
                        // When Glide clears the target, the notification is rebuilt without the
                        // bitmap.
                        MediaNotificationBuilder.this.updateMediaState(notificationMetadata, null);
                    }

                    public void onBitmapLoaded(Bitmap bitmap, Transition transition) {
                        AppLog.log("fetched art -> setting to notification");
                        MediaNotificationBuilder.this.updateMediaState(notificationMetadata, bitmap);
                    }
                });
    }

    /**
     * Chooses pause or play from the metadata's playing flag rather than from a numeric state.
     */
    private final NotificationCompat.Action buildToggleAction(Context ctx, NotificationMetadata metadata) {
        return this.buildAction(ctx, metadata.isPlaying());
    }

    private final NotificationCompat.Action buildActionForState(Context ctx, int state) {
        // Only state 200 counts as playing and offers pause; every other state offers play.
        boolean playing = state == 200;
        return this.buildAction(ctx, playing);
    }

    /**
     * The channel is registered before the builder is made because the builder names the channel
     * id, and on O and later a notification on an unregistered channel is not shown. Registering
     * an existing id again only updates its name and description.
     */
    private final NotificationCompat.Builder buildNotification(Context ctx, NotificationCompat.Action action, Bitmap albumArt) {
        this.createNotificationChannel(ctx);
        return this.createBuilder(ctx, action, albumArt);
    }

    // Offers pause while playing and play otherwise
    private final NotificationCompat.Action buildAction(Context ctx, boolean isPlaying) {
        String actionId;
        int titleId;
        int iconId;
        if (isPlaying) {
            iconId = 2131165402;
            actionId = "com.ergore.pauseAction";
            titleId = 2131624057;
        } else {
            iconId = 2131165405;
            actionId = "com.ergore.playAction";
            titleId = 2131624087;
        }

        // Both branches feed createAction, which sends the chosen action string to
        // PlayStreamService when the button is tapped.
        return this.createAction(iconId, actionId, titleId, ctx);
    }

    private final NotificationCompat.Action createAction(int iconId, String actionId, int textId, Context ctx) {
        // The action string is the only thing that lets PlayStreamService tell play, pause and
        // stop apart, as all three use the same component and request code.
        Intent intent = new Intent(ctx, PlayStreamService.class);
        intent.setAction(actionId);
        return new NotificationCompat.Action(iconId, ctx.getString(textId), this.getServicePendingIntent(ctx, intent));
    }

    private final void createNotificationChannel(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelSetup.ensureCreated();
            // This id must match the one passed to NotificationCompat.Builder in createBuilder, or
            // the notification would not be posted to this channel.
            String channelId = "123988765";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = NotificationChannelFactory.create(channelId, ctx.getString(2131624050), importance);
            String description = ctx.getString(2131624049);
            channel.setDescription(description);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
            notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * The same PendingIntent serves as the stop button and as the MediaStyle cancel button in
     * createBuilder.
     */
    private final PendingIntent createStopIntent(Context ctx) {
        Intent intent = new Intent(ctx, PlayStreamService.class);
        intent.setAction("com.ergore.stopAction");
        return this.getServicePendingIntent(ctx, intent);
    }

    private final PendingIntent createContentIntent(Context ctx) {
        Intent intent = new Intent(ctx, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in its task instead of
        // stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        // The manifest parent stack is added first, so Back from the opened activity follows the
        // declared parent chain.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        int pendingIntentFlag;
        // FLAG_IMMUTABLE exists only from API 23 (M), so older versions get FLAG_UPDATE_CURRENT
        // alone; UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        return stackBuilder.getPendingIntent(0, pendingIntentFlag);
    }

    private final NotificationCompat.Builder createBuilder(Context ctx, NotificationCompat.Action action, Bitmap albumArt) {
        // Walks from the controller to its metadata and then to the description; a null at any
        // step leaves description null, and the fixed fallbacks below are used.
        MediaControllerCompat controller = this.mediaSession.getController();
        MediaDescriptionCompat description;
        if (controller == null) {
            description = null;
        } else {
            MediaMetadataCompat metadata = controller.getMetadata();
            if (metadata == null) {
                description = null;
            } else {
                description = metadata.getDescription();
            }
        }

        MediaControllerCompat currentController = this.mediaSession.getController();
        // This is only logged; the playback state shown here does not affect the build.
        AppLog.log("building notification for playbackState: " + String.valueOf(currentController == null ? null : currentController.getPlaybackState()));
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, "123988765");
        CharSequence title;
        // With no description or no title, a fixed app title is shown; a missing subtitle becomes
        // an empty string.
        if (description == null || (title = description.getTitle()) == null) {
            title = "Sunrise Radio";
        }
        mBuilder.setContentTitle(title);
        CharSequence subtitle;
        if (description == null || (subtitle = description.getSubtitle()) == null) {
            subtitle = "";
        }
        mBuilder.setContentText(subtitle);
        // Repeated posts under the same id, such as art arriving or play/pause changing, then
        // alert only the first time.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setContentIntent(this.createContentIntent(ctx));
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        mBuilder.setSmallIcon(2131165417);
        // albumArt is null from getNotification or after a failed load, which leaves no large
        // icon.
        mBuilder.setLargeIcon(albumArt);
        // The toggle is added first and stop second; setShowActionsInCompactView(0, 1) below
        // refers to them by these positions.
        mBuilder.addAction(action);
        PendingIntent deleteIntent = this.createStopIntent(ctx);
        mBuilder.addAction(2131165412, ctx.getString(2131624091), deleteIntent);
        // Linking the session token lets the system media controls drive this session, and the
        // cancel button reuses the stop intent.
        androidx.media.app.NotificationCompat.MediaStyle style = (new androidx.media.app.NotificationCompat.MediaStyle()).setShowActionsInCompactView(0, 1).setMediaSession(this.mediaSession.getSessionToken()).setShowCancelButton(true).setCancelButtonIntent(deleteIntent);
        mBuilder.setStyle(style);
        mBuilder.setNotificationSilent();
        return mBuilder;
    }

    /**
     * Metadata goes first because the notification build reads its title and text from the session
     * metadata; with the calls reversed, the notification would show the previous text.
     */
    private final void updateMediaState(NotificationMetadata metadata, Bitmap albumArt) {
        this.updateMediaMetadata(metadata, albumArt);
        this.updateNotificationState(metadata, albumArt);
    }

    /**
     * Request code 0 is shared by every service intent; PendingIntents are told apart by the
     * intent action, so play, pause and stop each keep their own.
     */
    private final PendingIntent getServicePendingIntent(Context ctx, Intent intent) {
        int pendingIntentFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        return PendingIntent.getService(ctx, 0, intent, pendingIntentFlag);
    }

    private final void updateMediaMetadata(NotificationMetadata metadata, Bitmap albumArt) {
        String title = metadata.getOnAir();
        String artist = metadata.getArtist();
        // Duration is fixed at -1 rather than a track length.
        long duration = -1L;
        // TITLE holds the on-air text and ARTIST the artist, and createBuilder reads these back
        // through the controller's description as title and subtitle. The same bitmap goes into
        // all three art keys.
        this.mediaSession.setMetadata((new MediaMetadataCompat.Builder()).putString("android.media.metadata.TITLE", title).putString("android.media.metadata.ARTIST", artist).putLong("android.media.metadata.DURATION", duration).putBitmap("android.media.metadata.DISPLAY_ICON", albumArt).putBitmap("android.media.metadata.ART", albumArt).putBitmap("android.media.metadata.ALBUM_ART", albumArt).build());
    }

    // Shows the notification while posted, otherwise removes it
    private final void updateNotificationState(NotificationMetadata metadata, Bitmap albumArt) {
        // A single fixed id means each notify replaces the previous notification and cancel
        // removes it.
        int notificationId = 11289;
        // posted false removes the notification instead of updating it.
        if (metadata.getPosted()) {
            Application app = this.application;
            NotificationCompat.Builder builder = this.buildNotification(app, this.buildToggleAction(app, metadata), albumArt);
            NotificationManagerCompat.from(this.application).notify(notificationId, builder.build());
        } else {
            NotificationManagerCompat.from(this.application).cancel(notificationId);
        }
    }

    public MediaNotificationBuilder(Application application, MediaSessionCompat mediaSession) {
        this.application = application;
        this.mediaSession = mediaSession;
    }

    public static final class Companion {
        /**
         * Turns null into an empty string for onAir and artist, as NotificationMetadata.hashCode
         * needs, while the art URL may stay null. Example: with onAir null and no playNow song,
         * the result has title "", artist "" and artUrl null.
         */
        public final MediaNotificationBuilder.NotificationMetadata fromPlaybackInfo(NowPlayingInfo playbackInfo, boolean isPlaying, boolean posted) {
            String onAir = playbackInfo.getOnAir();
            String title = onAir == null ? "" : onAir;
            SongWithAlbumCover playNow = playbackInfo.getPlayNow();
            String artist;
            if (playNow == null || (artist = playNow.getArtist()) == null) {
                artist = "";
            }

            // playNow is read a second time for the cover URL; a null song gives a null artUrl.
            SongWithAlbumCover currentSong = playbackInfo.getPlayNow();
            String artUrl = currentSong == null ? null : currentSong.getItunesCover();
            return new NotificationMetadata(posted, isPlaying, title, artist, artUrl);
        }

        private Companion() {
        }
    }

    /**
     * Immutable value holder whose equals compares all five fields, so two snapshots built from
     * the same playback info compare equal.
     */
    public static final class NotificationMetadata {
        private final boolean isPlaying;
        private final String onAir;
        private final String artist;
        private final String artUrl;
        private final boolean posted;

        public final boolean isPlaying() {
            return this.isPlaying;
        }

        public final String getOnAir() {
            return this.onAir;
        }

        public final String getArtist() {
            return this.artist;
        }

        public final String getArtUrl() {
            return this.artUrl;
        }

        /**
         * posted decides in updateNotificationState whether the notification is shown or
         * cancelled.
         */
        public final boolean getPosted() {
            return this.posted;
        }

        /**
         * onAir and artist must not be null, as hashCode dereferences them; fromPlaybackInfo ensures
         * this.
         */
        public NotificationMetadata(boolean posted, boolean isPlaying, String onAir, String artist, String artUrl) {
            this.posted = posted;
            this.isPlaying = isPlaying;
            this.onAir = onAir;
            this.artist = artist;
            this.artUrl = artUrl;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof NotificationMetadata)) {
                return false;
            } else {
                NotificationMetadata metadata = (NotificationMetadata) other;
                if (this.posted != metadata.posted) {
                    return false;
                } else if (this.isPlaying != metadata.isPlaying) {
                    return false;
                } else if (!Objects.equals(this.onAir, metadata.onAir)) {
                    return false;
                } else if (!Objects.equals(this.artist, metadata.artist)) {
                    return false;
                } else {
                    return Objects.equals(this.artUrl, metadata.artUrl);
                }
            }
        }

        @Override
        public int hashCode() {
            // Example: posted true and isPlaying false give 1*31+0 = 31. This is then folded with
            // the hashes of onAir, artist and artUrl, multiplying by 31 between each; a null
            // artUrl adds 0.
            int result = (this.posted ? 1 : 0) * 31 + (this.isPlaying ? 1 : 0);
            result = ((result * 31 + this.onAir.hashCode()) * 31 + this.artist.hashCode()) * 31;
            String artUrl = this.artUrl;
            int artUrlHash = artUrl == null ? 0 : artUrl.hashCode();
            return result + artUrlHash;
        }

        @Override
        public String toString() {
            return "NotificationMetadata(posted=" + this.posted + ", isPlaying=" + this.isPlaying + ", onAir=" + this.onAir + ", artist=" + this.artist + ", artUrl=" + String.valueOf(this.artUrl) + ')';
        }
    }
}
