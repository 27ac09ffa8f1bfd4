// Stands in for androidx.appcompat.widget.ShareActionProvider; hands on to android.widget.ShareActionProvider.
package androidx.appcompat.widget;

import android.content.Context;

public class ShareActionProvider extends android.widget.ShareActionProvider {

    public ShareActionProvider(Context context) {
        super(context);
    }
}
