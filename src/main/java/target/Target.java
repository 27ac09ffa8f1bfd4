package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.m_2;

public interface Target extends m_2 {

    void onLoadCleared(Drawable placeholder);

    void onResourceReady(Object resource, s0.b_2 transition);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void getSize(SizeCallback cb);

    void removeSizeCallback(SizeCallback cb);

    /**
     * Implementations pair this with getRequest; AbstractTarget stores and returns the same
     * request.
     */
    void setRequest(q0.c_2 request);

    q0.c_2 getRequest();
}
