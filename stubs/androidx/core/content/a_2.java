// Stands in for AndroidX ContextCompat under its short name; hands on to android.content.Context.
package androidx.core.content;

import android.content.Context;

public final class a_2 extends ContextCompat {
    private a_2() {
    }

    // checkSelfPermission
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
