// Stands in for androidx.fragment.app.Fragment; hands on to android.app.Fragment (through android.app.DialogFragment, whose dialog only DialogFragment turns on).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * The lifecycle reaches STARTED when the host activity (AppCompatActivity) hears that onStart has returned.
 */
public class Fragment extends android.app.DialogFragment implements LifecycleOwner, ViewModelStoreOwner {

    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void setCurrentState(State state) {
            super.setCurrentState(state);
            if (viewLifecycle != null) {
                viewLifecycle.setCurrentState(state);
            }
        }
    };
    /** The view's lifecycle, made when first asked for: follows the fragment's, destroyed with the view. */
    private Lifecycle viewLifecycle;
    private ViewModelStore viewModelStore;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public LifecycleOwner getViewLifecycleOwner() {
        // Made on request even with no view, and each call returns a new owner; AndroidX throws
        // IllegalStateException when getView() is null and keeps one owner per view.
        if (viewLifecycle == null) {
            viewLifecycle = new Lifecycle();
        }
        Lifecycle view = viewLifecycle;
        return () -> view;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        super.onCreate(savedInstanceState);
        // Only a DialogFragment added without a container shows as a dialog.
        setShowsDialog(getShowsDialog() && this instanceof DialogFragment);
    }

    @Override
    public void onStop() {
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (viewLifecycle != null) {
            viewLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
            viewLifecycle = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        if (viewModelStore != null) {
            viewModelStore.clear();
            viewModelStore = null;
        }
        super.onDestroy();
    }

    public final AppCompatActivity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        // The cast throws ClassCastException for a host that is not an AppCompatActivity; AndroidX
        // returns a FragmentActivity.
        return (AppCompatActivity) activity;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }
}
