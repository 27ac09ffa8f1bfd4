/*
 * Contract for the destination of an image load. It reports its size through a callback, receives
 * the placeholder, error or finished resource, holds the request bound to it, and inherits the
 * lifecycle hooks.
 */
package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.transition.Transition;

public interface Target extends LifecycleListener {

    void onLoadCleared(Drawable placeholder);

    void onResourceReady(Object resource, Transition transition);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void getSize(SizeCallback cb);

    void removeSizeCallback(SizeCallback cb);

    void setRequest(Request request);

    Request getRequest();
}
