// Stands in for AndroidX NotificationCompat; hands on to android.app.Notification and its Builder.
package t;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public final class m_2 {
    private m_2() {
    }

    // Action(icon, title, intent)
    public static final class a_2 {
        final Notification.Action action;

        public a_2(int icon, CharSequence title, PendingIntent intent) {
            action = new Notification.Action(icon, title, intent);
        }
    }

    // Builder(context, channelId)
    public static final class c_2 {
        private final Notification.Builder builder;

        public c_2(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public c_2 i(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public c_2 h(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public c_2 m(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public c_2 g(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public c_2 p(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        public c_2 n(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public c_2 k(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public c_2 b(a_2 action) {
            builder.addAction(action.action);
            return this;
        }

        public c_2 a(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        public c_2 o(Notification.Style style) {
            builder.setStyle(style);
            return this;
        }

        // Called once with its result unused; nothing in the calls tells what it sets.
        public c_2 l() {
            return this;
        }

        public Notification c() {
            return builder.build();
        }
    }
}
