/*
 * Keeps an analytics-style API while recording nothing. Its only effect at runtime is trackItem's
 * null check on itemName.
 */
package alarmclock;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

// Tracking calls are no-ops.
public final class Analytics {
    public static final Holder INSTANCE = new Holder(null);

    public Analytics(Context context) {
    }

    public final void trackScreen(String screenName) {
    }

    public final void trackItem(String id, String itemName) {
        // Throws when itemName is null. id and the other methods' arguments get no such check.
        Intrinsics.checkNotNullParameter(itemName, "itemName");
    }

    public final void trackEvent(String eventName) {
    }

    /**
     * Holder carries no state. INSTANCE is built through the marker-taking constructor, which only
     * delegates to the private one.
     */
    public static final class Holder {
        private Holder() {
        }

        public Holder(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
