// Stands in for Volley's ImageLoader under its short name; it is one.
package com.android.volley.toolbox;

import V.o_2;

public class a_2 extends ImageLoader {
    public a_2(o_2 queue, ImageCache cache) {
        super(queue, cache);
    }
}
