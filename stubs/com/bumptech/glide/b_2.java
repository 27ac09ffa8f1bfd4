// Stands in for Glide (Glide.with); hands on to RequestManager, which loads with BitmapFactory.
package com.bumptech.glide;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    // with
    public static RequestManager t(Context context) {
        return new RequestManager();
    }
}
