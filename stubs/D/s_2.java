// Stands in for androidx MenuItemCompat (D.s_2): a = getActionProvider; hands on to android.view.MenuItem.
package D;

import android.view.ActionProvider;
import android.view.MenuItem;

public final class s_2 {

    private s_2() {
    }

    public static ActionProvider a(MenuItem item) {
        return item.getActionProvider();
    }
}
