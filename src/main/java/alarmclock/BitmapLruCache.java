/*
 * In-memory bitmap cache for Volley's ImageLoader, keyed by string, with LRU eviction measured in
 * kilobytes rather than entry count. The default constructor sizes it at an eighth of the heap
 * limit. sizeOf reports each bitmap's pixel bytes in the same unit, so eviction compares like with
 * like.
 */
package alarmclock;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import androidx.collection.LruCache;

public class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {
    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    // An eighth of the maximum heap, in kilobytes
    public static int defaultCacheSize() {
        // A 256 MB heap limit gives 262,144 KB / 8 = 32,768 KB.
        return ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 8;
    }

    @Override
    public Bitmap getBitmap(String str) {
        return (Bitmap) get(str);
    }

    @Override
    public void putBitmap(String str, Bitmap bitmap) {
        put(str, bitmap);
    }

    @Override
    protected int sizeOf(Object obj, Object obj2) {
        return getBitmapSize((String) obj, (Bitmap) obj2);
    }

    // Size in kilobytes, the same unit as the cache size
    protected int getBitmapSize(String url, Bitmap bitmap) {
        // Integer division floors. A 100x100 ARGB_8888 bitmap is 400 x 100 / 1024 = 39, and a
        // bitmap under 1 KB counts as 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }
}
