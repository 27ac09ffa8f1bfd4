// Stands in for Glide's CustomTarget: target.AbstractTarget under another name, bridging the callbacks to the short names.
package r0;

import android.graphics.drawable.Drawable;

import s0.b_2;
import target.AbstractTarget;

public abstract class a_2 extends AbstractTarget {
    // onResourceReady
    public abstract void d(Object resource, b_2 transition);

    // onLoadFailed
    public abstract void e(Drawable errorDrawable);

    // onLoadCleared
    public abstract void j(Drawable placeholder);

    @Override
    public final void onResourceReady(Object resource, b_2 transition) {
        d(resource, transition);
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        e(errorDrawable);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        j(placeholder);
    }
}
