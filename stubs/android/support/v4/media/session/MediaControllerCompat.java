// Stands in for AndroidX MediaControllerCompat; hands back what its MediaSessionCompat last handed to the framework session.
package android.support.v4.media.session;

import android.support.v4.media.MediaMetadataCompat;

public final class MediaControllerCompat {
    private final MediaSessionCompat session;

    MediaControllerCompat(MediaSessionCompat session) {
        this.session = session;
    }

    public MediaMetadataCompat getMetadata() {
        return session.metadata;
    }

    public PlaybackStateCompat getPlaybackState() {
        return session.state;
    }
}
