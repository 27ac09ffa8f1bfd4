// Stands in for AndroidX LocalBroadcastManager: an in-process registry of receivers (nothing in the app sends to it).
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalBroadcastManager {
    private static final LocalBroadcastManager INSTANCE = new LocalBroadcastManager();

    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    public static LocalBroadcastManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A second filter for the same receiver replaces the first, where AndroidX keeps both.
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }
}
