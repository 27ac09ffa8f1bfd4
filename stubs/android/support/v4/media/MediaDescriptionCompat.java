// Stands in for AndroidX MediaDescriptionCompat; hands on to android.media.MediaDescription.
package android.support.v4.media;

import android.media.MediaDescription;

public final class MediaDescriptionCompat {
    private final MediaDescription description;

    MediaDescriptionCompat(MediaDescription description) {
        this.description = description;
    }

    public CharSequence getTitle() {
        return description.getTitle();
    }

    public CharSequence getSubtitle() {
        return description.getSubtitle();
    }
}
