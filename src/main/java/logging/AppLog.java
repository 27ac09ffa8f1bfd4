/*
 * Sends the app's messages to the Android log under one fixed tag, at info, debug, warning or
 * error level.
 */
package logging;

import android.util.Log;

/**
 * The app's log, under one tag. debug formats its arguments into the message like String.format.
 */
public final class AppLog {
    private static final String TAG = "BrabeRio";

    private AppLog() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message, Object... args) {
        // With no arguments the message is logged as it is, so a literal % in it is not read as a
        // format. With arguments, String.format fills them in.
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(Throwable throwable) {
        // String.valueOf turns a null exception message into the text "null", so the log call
        // always gets a message.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void error(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
