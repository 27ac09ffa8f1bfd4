// Stands in for AndroidX LruCache; hands on to android.util.LruCache.
package q;

public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }

    // get
    public final V e(K key) {
        return get(key);
    }

    // put
    public final V f(K key, V value) {
        return put(key, value);
    }

    // sizeOf
    protected int h(K key, V value) {
        return 1;
    }

    @Override
    protected final int sizeOf(K key, V value) {
        return h(key, value);
    }
}
