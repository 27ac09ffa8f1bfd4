// Stands in for AndroidX WakefulBroadcastReceiver; hands on to Context.startService and a PowerManager partial wake lock per intent.
package androidx.legacy.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_ID = "androidx.contentpager.content.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> LOCKS = new SparseArray<>();
    private static int nextId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (LOCKS) {
            int id = nextId++;
            intent.putExtra(EXTRA_ID, id);
            ComponentName component = context.startService(intent);
            if (component == null) {
                return null;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + component.flattenToShortString());
            // The lock is held with no timeout until completeWakefulIntent releases it, unlike
            // AndroidX, which acquires it for at most 60 seconds.
            lock.acquire();
            LOCKS.put(id, lock);
            return component;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (LOCKS) {
            PowerManager.WakeLock lock = LOCKS.get(id);
            if (lock != null) {
                lock.release();
                LOCKS.remove(id);
            }
            return true;
        }
    }
}
