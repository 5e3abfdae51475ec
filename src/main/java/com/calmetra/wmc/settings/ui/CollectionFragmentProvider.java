/*
 * Builds, on demand, the SettingsListFragment for the collection held by a
 * CollectionClickListener, reading the item id from that listener when createFragment runs rather
 * than when the provider is constructed.
 */
package com.calmetra.wmc.settings.ui;

import android.support.v4.app.Fragment;

class CollectionFragmentProvider implements FragmentProvider {
    final CollectionClickListener collectionClick;

    CollectionFragmentProvider(CollectionClickListener collectionClick) {
        this.collectionClick = collectionClick;
    }

    @Override
    public Fragment createFragment() {
        return SettingsListFragment.newInstance(collectionClick.item.getId());
    }
}
