// Stands in for AndroidX LocalBroadcastManager: an in-process registry of receivers (nothing in the app sends to it).
package N;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.LinkedHashMap;
import java.util.Map;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    // getInstance
    public static a_2 b(Context context) {
        return INSTANCE;
    }

    // registerReceiver
    public synchronized void c(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    // unregisterReceiver
    public synchronized void d(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }
}
