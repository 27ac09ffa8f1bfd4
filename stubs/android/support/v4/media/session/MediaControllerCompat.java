// Stands in for AndroidX MediaControllerCompat; hands back what its MediaSessionCompat last handed to the framework session.
package android.support.v4.media.session;

import android.support.v4.media.MediaMetadataCompat;

public final class MediaControllerCompat {
    private final MediaSessionCompat session;

    MediaControllerCompat(MediaSessionCompat session) {
        this.session = session;
    }

    // getMetadata
    public MediaMetadataCompat b() {
        return session.metadata;
    }

    // getPlaybackState
    public PlaybackStateCompat c() {
        return session.state;
    }
}
