// Stands in for Glide (Glide.with); hands on to RequestManager, which loads with BitmapFactory.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    /**
     * The context is ignored and no request is tied to a lifecycle, unlike Glide.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
