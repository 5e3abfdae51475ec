package obfuscated;

import android.util.LongSparseArray;

/**
 * Map keyed by long ids, kept sorted by id, whose entries can also be walked by position
 * (0 to size() - 1).
 */
public class LongKeyMap<V> extends LongSparseArray<V> {

    /**
     * Stores the value under the id, replacing any value stored before.
     */
    public void add(long id, V value) {
        put(id, value);
    }

    /**
     * Gets the value stored under the id, or null.
     */
    public V getEntry(long id) {
        return get(id);
    }

    /**
     * Gets the id at the given position.
     */
    public long getIdAt(int index) {
        return keyAt(index);
    }

    /**
     * Gets the value at the given position.
     */
    public V getEntryAt(int index) {
        return valueAt(index);
    }
}
