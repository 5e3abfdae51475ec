package com.calmetra.wmc.components;

/**
 * Source of item sizes by adapter position.
 */
public interface ItemSizeProvider {

    /**
     * Get item size
     *
     * @param position The desired position
     * @return The item size
     */
    int getItemSize(int position);
}
