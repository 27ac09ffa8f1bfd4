// Stands in for AndroidX MediaSessionCompat; hands on to android.media.session.MediaSession.
package android.support.v4.media.session;

import android.content.Context;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

public class MediaSessionCompat {
    private final MediaSession session;
    private final MediaControllerCompat controller = new MediaControllerCompat(this);
    PlaybackStateCompat state;
    MediaMetadataCompat metadata;

    public MediaSessionCompat(Context context, String tag) {
        session = new MediaSession(context, tag);
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        this.state = state;
        // A null state throws NullPointerException here, whereas AndroidX passes null on to the
        // framework session.
        session.setPlaybackState(state.state);
    }

    public void setCallback(Callback callback) {
        session.setCallback(callback == null ? null : callback.framework);
    }

    public Token getSessionToken() {
        return new Token(session.getSessionToken());
    }

    public MediaControllerCompat getController() {
        return controller;
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        session.setMetadata(metadata == null ? null : metadata.getMediaMetadata());
    }

    // The framework session calls these through its own callback.
    public abstract static class Callback {
        /**
         * Only play, pause, stop and play-from-URI reach the subclass, while AndroidX also
         * forwards others such as skip, seek and media button events.
         */
        final MediaSession.Callback framework = new MediaSession.Callback() {
            @Override
            public void onPlay() {
                Callback.this.onPlay();
            }

            @Override
            public void onPause() {
                Callback.this.onPause();
            }

            @Override
            public void onStop() {
                Callback.this.onStop();
            }

            @Override
            public void onPlayFromUri(Uri uri, Bundle extras) {
                Callback.this.onPlayFromUri(uri, extras);
            }
        };

        public void onPlay() {
        }

        public void onPause() {
        }

        public void onStop() {
        }

        public void onPlayFromUri(Uri uri, Bundle extras) {
        }
    }

    public static final class Token {
        private final MediaSession.Token token;

        Token(MediaSession.Token token) {
            this.token = token;
        }

        public MediaSession.Token getToken() {
            return token;
        }
    }
}
