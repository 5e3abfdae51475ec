package com.calmetra.wmc.components;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Utility class that represents a map that maps multiple values to each key.
 *
 * @param <K> Map key.
 * @param <V> Map values.
 */
public class MultiValueMap<K, V> {

    /**
     * Inner maping data structure.
     */
    private final Map<K, List<V>> map = new HashMap<K, List<V>>();

    /**
     * Clears the map.
     */
    public void clear() {
        map.clear();
    }

    /**
     * Gets all values for a certain key.
     *
     * @param key Key.
     * @return Values.
     */
    public List<V> get(K key) {
        // Returns the stored list itself, not a copy, so changes to it change the map; null when
        // the key was never added.
        return map.get(key);
    }

    /**
     * Returns whether the map is empty.
     *
     * @return True if empty, false otherwise.
     */
    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * Adds a value to a certain key.
     *
     * @param key   Key.
     * @param value Value to add.
     * @return Added value.
     */
    public V add(K key, V value) {
        // The list is created on the first add for a key, so a key in the map always has at least
        // one value. Duplicate values are kept.
        List<V> list = map.get(key);
        if (list == null) {
            list = new LinkedList<V>();
            map.put(key, list);
        }
        list.add(value);
        return value;
    }

    /**
     * @return Map size.
     * @see Map#size()
     */
    public int size() {
        // Counts keys, not values: two values under one key give 1.
        return map.size();
    }

    /**
     * Calculates the map hashcode.
     *
     * @return Map hashcode.
     */
    @Override
    public int hashCode() {
        return map.hashCode();
    }

    /**
     * Compare two maps for equality.
     *
     * @param object Other object.
     * @return True if both maps are equal, false otherwise.
     */
    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        if (this == object) {
            equal = true;
        } else if (object != null && getClass() == object.getClass()) {
            MultiValueMap<?, ?> other = (MultiValueMap) object;
            // Equal when both hold the same keys with equal lists, list order included. hashCode
            // uses the same map, so the two stay consistent.
            equal = objectsEqual(map, other.map);
        }
        return equal;
    }

    /**
     * Verifies that both objects are equal.
     *
     * @param a Object 1.
     * @param b Object 2.
     * @return True if both are equal, false otherwise.
     */
    private boolean objectsEqual(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * @return The map as a string
     */
    @Override
    public String toString() {
        String string;
        if (isEmpty()) {
            string = "{}";
        } else {
            // Initial capacity guess of 28 characters per key, e.g. 3 keys reserve 84.
            StringBuilder buffer = new StringBuilder(size() * 28);
            buffer.append('{');
            for (Iterator<Map.Entry<K, List<V>>> i = map.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry<K, List<V>> entry = i.next();
                K key = entry.getKey();
                // Keeps a map used as its own key from printing itself endlessly.
                if (key != this) {
                    buffer.append(key);
                } else {
                    buffer.append("(this Map)");
                }
                buffer.append('=');
                Object value = entry.getValue();
                if (value != this) {
                    buffer.append(value);
                } else {
                    buffer.append("(this Map)");
                }
                if (i.hasNext()) {
                    buffer.append(", ");
                }
            }
            buffer.append('}');
            string = buffer.toString();
        }
        return string;
    }
}
