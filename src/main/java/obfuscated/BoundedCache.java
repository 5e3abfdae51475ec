package obfuscated;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small least-recently-used cache: it keeps at most the given number of entries and drops the one
 * used longest ago when a new one is put beyond that bound.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class BoundedCache<K, V> {

    private final Map<K, V> entries;

    public BoundedCache(final int maxSize) {
        // Access order makes get() move an entry to the young end.
        this.entries = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    /**
     * @return the cached value of the key, or null when it is not cached
     */
    public synchronized V get(K key) {
        return entries.get(key);
    }

    /**
     * Caches the value under the key, replacing an older value of the same key.
     */
    public synchronized void put(K key, V value) {
        entries.put(key, value);
    }
}
