// Stands in for AndroidX PreferenceManager; hands on to android.preference.PreferenceManager.
package Q;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class b_2 {
    private b_2() {
    }

    // getDefaultSharedPreferences
    public static SharedPreferences a(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
