/*
 * Gives the app's screens one public way to reach the action bar, returning getSupportActionBar as
 * it is.
 */
package activities;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity whose screens reach its action bar through getToolbarActionBar.
 */
public abstract class ToolbarActivity extends AppCompatActivity {

    public ActionBar getToolbarActionBar() {
        return getSupportActionBar();
    }
}
