// Stands in for androidx AppCompatActivity (g.b_2); hands on to android.app.Activity, its FragmentManager and ActionBar.
package g;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class b_2 extends Activity implements LifecycleOwner, ViewModelStoreOwner {

    private final Lifecycle lifecycle = new Lifecycle();
    private final ViewModelStore viewModelStore = new ViewModelStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework tells this after a fragment's onStart has returned, which is when its
        // LiveData observers become active.
        getFragmentManager().registerFragmentLifecycleCallbacks(new android.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(android.app.FragmentManager manager, Fragment fragment) {
                if (fragment instanceof LifecycleOwner) {
                    ((LifecycleOwner) fragment).getLifecycle().setCurrentState(Lifecycle.State.STARTED);
                }
            }
        }, true);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onStop() {
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        viewModelStore.clear();
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    /** getSupportFragmentManager. */
    public androidx.fragment.app.FragmentManager B() {
        return new androidx.fragment.app.FragmentManager(getFragmentManager());
    }

    /** getSupportActionBar. */
    public a_2 K() {
        return getSupportActionBar();
    }

    public a_2 getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new a_2(bar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && onPopBackStackRequested()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Called for the Up (home) item; true when handled. */
    public boolean onPopBackStackRequested() {
        return false;
    }
}
