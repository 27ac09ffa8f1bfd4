package activities;

/**
 * An activity whose screens reach its action bar through getToolbarActionBar.
 */
public abstract class ToolbarActivity extends g.b_2 {

    public g.a_2 getToolbarActionBar() {
        return K();
    }
}
