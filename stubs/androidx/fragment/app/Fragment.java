// Stands in for androidx.fragment.app.Fragment under both name sets; hands on to android.app.Fragment (through android.app.DialogFragment, whose dialog only DialogFragment turns on).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * The framework calls the real-named callbacks, which call the short-named ones, whose defaults
 * call the framework's; so subclasses may override either name. The lifecycle reaches STARTED
 * when the host activity (g.b_2) hears that onStart has returned.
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
    public void onAttach(Activity activity) {
        j0(activity);
    }

    public void j0(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        n0(savedInstanceState);
        // Only a DialogFragment added without a container shows as a dialog.
        setShowsDialog(getShowsDialog() && this instanceof DialogFragment);
    }

    public void n0(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return r0(inflater, container, savedInstanceState);
    }

    public View r0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        I0();
    }

    public void I0() {
        super.onResume();
    }

    @Override
    public void onPause() {
        D0();
    }

    public void D0() {
        super.onPause();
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
        v0();
    }

    public void v0() {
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        q0(menu, inflater);
    }

    public void q0(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        H0(requestCode, permissions, grantResults);
    }

    public void H0(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        i0(requestCode, resultCode, data);
    }

    public void i0(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final Activity h() {
        return getActivity();
    }

    public final g.b_2 requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return (g.b_2) activity;
    }

    public final Bundle m() {
        return getArguments();
    }

    public final void w1(Bundle args) {
        setArguments(args);
    }

    public final Context o() {
        return getContext();
    }

    public final Context n1() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final String Q(int resId) {
        return getString(resId);
    }

    public final void y1(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public final boolean F1(String permission) {
        return shouldShowRequestPermissionRationale(permission);
    }

    public final void m1(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    public final void I1(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public final void G1(Intent intent) {
        startActivity(intent);
    }
}
