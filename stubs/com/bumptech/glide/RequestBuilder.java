// Stands in for Glide's RequestBuilder: fetches the URL on RxJava's io scheduler, decodes with BitmapFactory, delivers on the main Looper.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.request.Request;

import target.Target;

public final class RequestBuilder implements Request {
    private String url;

    RequestBuilder() {
    }

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public <T extends Target> T into(final T target) {
        target.setRequest(this);
        final Handler main = new Handler(Looper.getMainLooper());
        if (url == null) {
            main.post(() -> target.onLoadFailed(null));
            return target;
        }
        final String source = url;
        // Each call fetches and decodes the image anew, with no memory or disk cache as Glide
        // keeps.
        Schedulers.io().scheduleDirect(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(source).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // reported below as a failed load
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    target.onResourceReady(result, null);
                } else {
                    target.onLoadFailed(null);
                }
            });
        });
        return target;
    }
}
