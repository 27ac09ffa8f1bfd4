// Stands in for Glide's RequestManager; hands on to RequestBuilder.
package com.bumptech.glide;

public final class RequestManager {
    RequestManager() {
    }

    public RequestBuilder asBitmap() {
        return new RequestBuilder();
    }
}
