/*
 * Keeps one instance that holds the context from the first getInstance call. Later calls return
 * that instance and ignore their argument.
 */
package player;

import android.content.Context;

public class ContextSingleton {
    private static ContextSingleton instance;
    private Context context;

    private ContextSingleton(Context context) {
        this.context = context;
    }

    public static ContextSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new ContextSingleton(context);
        }
        return instance;
    }
}
