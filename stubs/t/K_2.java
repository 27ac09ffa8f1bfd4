// Stands in for AndroidX NotificationManagerCompat; hands on to android.app.NotificationManager.
package t;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class K_2 {
    private final NotificationManager manager;

    private K_2(NotificationManager manager) {
        this.manager = manager;
    }

    // from
    public static K_2 d(Context context) {
        return new K_2((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    // createNotificationChannel
    public void c(NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }

    // notify
    public void f(int id, Notification notification) {
        manager.notify(id, notification);
    }

    // cancel
    public void a(int id) {
        manager.cancel(id);
    }
}
