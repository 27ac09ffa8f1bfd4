// Stands in for androidx.fragment.app.DialogFragment under its short name.
package androidx.fragment.app;

public class d_2 extends DialogFragment {
}
