// Stands in for Timber; hands on to android.util.Log.
package B3;

import android.util.Log;

public final class a_2 {
    private static final String TAG = "Timber";

    private a_2() {
    }

    private static String format(String message, Object[] args) {
        return args.length == 0 ? message : String.format(message, args);
    }

    // d(message, args)
    public static void a(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    // e(message, args)
    public static void b(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    // e(throwable)
    public static void c(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }

    // e(throwable, message, args)
    public static void d(Throwable t, String message, Object... args) {
        Log.e(TAG, format(message, args), t);
    }
}
