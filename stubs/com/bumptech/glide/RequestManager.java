// Stands in for Glide's RequestManager; hands on to RequestBuilder.
package com.bumptech.glide;

public final class RequestManager {
    RequestManager() {
    }

    // asBitmap
    public RequestBuilder m() {
        return new RequestBuilder();
    }
}
