// Stands in for AndroidX LocalBroadcastManager: an in-process registry of receivers, delivering on the main Looper.
package N;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class a_2 {
    private static a_2 instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private a_2(Context context) {
        this.context = context;
    }

    // getInstance
    public static synchronized a_2 b(Context context) {
        if (instance == null) {
            instance = new a_2(context.getApplicationContext());
        }
        return instance;
    }

    // registerReceiver
    public synchronized void c(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    // unregisterReceiver
    public synchronized void d(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    // sendBroadcast: true when some receiver's filter matches
    public synchronized boolean a(final Intent intent) {
        boolean matched = false;
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            if (entry.getValue().match(context.getContentResolver(), intent, false, "a_2") >= 0) {
                final BroadcastReceiver receiver = entry.getKey();
                handler.post(() -> receiver.onReceive(context, intent));
                matched = true;
            }
        }
        return matched;
    }
}
