/*
 * Holds one static helper that builds a NotificationChannel from an id, a display name and an
 * importance level.
 */
package player;

import android.app.NotificationChannel;

/**
 * Channels exist from API 26 on, so callers check the version before calling.
 */
public final class NotificationChannelFactory {
    private NotificationChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
