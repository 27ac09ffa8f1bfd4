// Stands in for androidx.fragment.app.DialogFragment; hands on to android.app.DialogFragment, which shows it as a dialog when it is added without a container.
package androidx.fragment.app;

public class DialogFragment extends Fragment {

    public void show(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }
}
