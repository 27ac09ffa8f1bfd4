// Stands in for androidx.appcompat.widget.ShareActionProvider: an android.view.ActionProvider whose item opens the
// system chooser for the share intent (the framework's own provider needs a package monitor that the host lacks).
package androidx.appcompat.widget;

import android.content.Context;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.View;

public class ShareActionProvider extends ActionProvider {
    private final Context context;
    private Intent shareIntent;

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    public void setShareIntent(Intent intent) {
        shareIntent = intent;
    }

    @Override
    public View onCreateActionView() {
        // No action view, unlike AndroidX, which returns a chooser view; here the item relies on
        // onPerformDefaultAction.
        return null;
    }

    @Override
    public boolean onPerformDefaultAction() {
        context.startActivity(Intent.createChooser(shareIntent, null));
        return true;
    }
}
