package obfuscated;

import android.util.LruCache;

/**
 * Least-recently-used cache. Each entry counts as one unless a subclass sizes entries by
 * overriding sizeOf; entryRemoved tells a subclass of each entry that leaves.
 */
public class GenericLruCache<K, V> extends LruCache<K, V> {

    public GenericLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Removes every entry.
     */
    public void clear() {
        evictAll();
    }
}
