/*
 * Base for image-load targets that report a fixed size chosen at construction and store the
 * request handed to them. The load and lifecycle callbacks do nothing unless a subclass overrides
 * them, and subclasses must supply onResourceReady and onLoadCleared.
 */
package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.util.Util;

public abstract class AbstractTarget implements Target {
    private final int width;
    private final int height;

    private Request request;

    public AbstractTarget() {
        // Integer.MIN_VALUE stands for the original size.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Each dimension must be above zero or equal to Integer.MIN_VALUE. For example, (0, 100)
     * throws, while (MIN_VALUE, MIN_VALUE) passes.
     */
    public AbstractTarget(int width, int height) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL,"
                    + " but given width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Do nothing.
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public final void getSize(SizeCallback cb) {
        cb.onSizeReady(width, height);
    }

    @Override
    public final void removeSizeCallback(SizeCallback cb) {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }


    public final Request getRequest() {
        return request;
    }
}
