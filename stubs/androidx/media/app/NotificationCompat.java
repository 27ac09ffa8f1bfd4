// Stands in for AndroidX androidx.media.app.NotificationCompat.MediaStyle; hands on to android.app.Notification.MediaStyle.
package androidx.media.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.media.session.MediaSessionCompat;

public final class NotificationCompat {
    private NotificationCompat() {
    }

    public static class MediaStyle extends Notification.MediaStyle {
        @Override
        public MediaStyle setShowActionsInCompactView(int... actions) {
            super.setShowActionsInCompactView(actions);
            return this;
        }

        public MediaStyle setMediaSession(MediaSessionCompat.Token token) {
            super.setMediaSession(token.getToken());
            return this;
        }

        // The cancel button is drawn only before API 21, so the framework style has none.
        public MediaStyle setShowCancelButton(boolean show) {
            return this;
        }

        // Likewise only for the pre-API 21 cancel button.
        public MediaStyle setCancelButtonIntent(PendingIntent intent) {
            return this;
        }
    }
}
