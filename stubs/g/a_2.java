// Stands in for androidx ActionBar (g.a_2); hands on to the activity's android.app.ActionBar.
package g;

import android.app.ActionBar;

public class a_2 {

    private final ActionBar bar;

    public a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayOptions(options, mask). */
    public void t(int options, int mask) {
        bar.setDisplayOptions(options, mask);
    }

    /** setDisplayShowHomeEnabled(showHome). */
    public void u(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setTitle(resId). */
    public void x(int resId) {
        bar.setTitle(resId);
    }
}
