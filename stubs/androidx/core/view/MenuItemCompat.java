// Stands in for androidx.core.view.MenuItemCompat; hands on to android.view.MenuItem.
package androidx.core.view;

import android.view.ActionProvider;
import android.view.MenuItem;

public final class MenuItemCompat {

    private MenuItemCompat() {
    }

    public static ActionProvider getActionProvider(MenuItem item) {
        return item.getActionProvider();
    }
}
