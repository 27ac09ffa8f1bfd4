// Stands in for AndroidX MediaMetadataCompat; hands on to android.media.MediaMetadata.
package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaMetadata;

public final class MediaMetadataCompat {
    private final MediaMetadata metadata;

    public MediaMetadataCompat(MediaMetadata metadata) {
        this.metadata = metadata;
    }

    public MediaMetadata getMediaMetadata() {
        return metadata;
    }

    public MediaDescriptionCompat e() {
        return new MediaDescriptionCompat(metadata.getDescription());
    }

    // d = putString, c = putLong, b = putBitmap, a = build
    public static final class b_2 {
        private final MediaMetadata.Builder builder = new MediaMetadata.Builder();

        public b_2 d(String key, String value) {
            builder.putString(key, value);
            return this;
        }

        public b_2 c(String key, long value) {
            builder.putLong(key, value);
            return this;
        }

        public b_2 b(String key, Bitmap value) {
            builder.putBitmap(key, value);
            return this;
        }

        public MediaMetadataCompat a() {
            return new MediaMetadataCompat(builder.build());
        }
    }
}
