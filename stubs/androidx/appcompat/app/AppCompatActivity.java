// Stands in for androidx.appcompat.app.AppCompatActivity; hands on to android.app.Activity, its FragmentManager and ActionBar.
package androidx.appcompat.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class AppCompatActivity extends Activity implements LifecycleOwner, ViewModelStoreOwner {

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

    public androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        // Wraps the framework manager anew on each call, unlike AndroidX, which returns the same
        // manager each time.
        return new androidx.fragment.app.FragmentManager(getFragmentManager());
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && onSupportNavigateUp()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Called for the Up (home) item; true when handled. */
    public boolean onSupportNavigateUp() {
        // Always false here, so Up does nothing unless a subclass overrides it; AndroidX's default
        // goes to the parent activity declared in the manifest and returns true when there is one.
        return false;
    }
}
