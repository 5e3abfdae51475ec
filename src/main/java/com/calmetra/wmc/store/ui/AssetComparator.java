package com.calmetra.wmc.store.ui;

import java.util.Comparator;

import com.calmetra.wmc.store.StoreUtils;

import obfuscated.BasePackage;

/**
 * Orders assets by localized title (StoreUtils.getLocalizedDescription returns the package's names)
 * with case-sensitive String.compareTo, so "Zoo" sorts before "apple".
 */
public class AssetComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be BasePackage; anything else throws ClassCastException.
        return compareAssets((BasePackage) o1, (BasePackage) o2);
    }

    public int compareAssets(final BasePackage asset1, final BasePackage asset2) {
        return StoreUtils.getLocalizedDescription(asset1).compareTo(StoreUtils.getLocalizedDescription(
            asset2));
    }

}
