// Stands in for androidx.fragment.app.DialogFragment; hands on to android.app.DialogFragment, which shows it as a dialog when it is added without a container.
package androidx.fragment.app;

public class DialogFragment extends Fragment {

    public final void O1() {
        dismiss();
    }

    public final void a2(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }

    public final void X1(boolean cancelable) {
        setCancelable(cancelable);
    }

    public final void Y1(int style, int theme) {
        setStyle(style, theme);
    }
}
