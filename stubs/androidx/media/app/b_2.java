// Stands in for AndroidX NotificationCompat.MediaStyle; hands on to android.app.Notification.MediaStyle.
package androidx.media.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.media.session.MediaSessionCompat;

public class b_2 extends Notification.MediaStyle {

    // showActionsInCompactView
    public b_2 j(int... actions) {
        setShowActionsInCompactView(actions);
        return this;
    }

    // mediaSession
    public b_2 i(MediaSessionCompat.Token token) {
        setMediaSession(token.getToken());
        return this;
    }

    // showCancelButton: the cancel button is drawn only before API 21, so the framework style has none.
    public b_2 k(boolean show) {
        return this;
    }

    // cancelButtonIntent: likewise only for the pre-API 21 cancel button.
    public b_2 h(PendingIntent intent) {
        return this;
    }
}
