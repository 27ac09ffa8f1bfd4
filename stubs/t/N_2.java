// Stands in for AndroidX TaskStackBuilder; hands on to android.app.TaskStackBuilder.
package t;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public final class N_2 {
    private final TaskStackBuilder builder;

    private N_2(TaskStackBuilder builder) {
        this.builder = builder;
    }

    // create
    public static N_2 e(Context context) {
        return new N_2(TaskStackBuilder.create(context));
    }

    // addParentStack
    public N_2 d(Class<?> sourceActivityClass) {
        builder.addParentStack(sourceActivityClass);
        return this;
    }

    // addNextIntent
    public N_2 a(Intent nextIntent) {
        builder.addNextIntent(nextIntent);
        return this;
    }

    // getPendingIntent
    public PendingIntent g(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
