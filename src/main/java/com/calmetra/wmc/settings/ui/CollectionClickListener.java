/*
 * Handles a tap on a collection row by asking SettingsFragment to show the item's id with a
 * CollectionFragmentProvider, which builds a nested SettingsListFragment for that id when asked.
 */
package com.calmetra.wmc.settings.ui;

import android.view.View;

import obfuscated.SettingsItem;

class CollectionClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;
    final SettingsItem item;

    CollectionClickListener(SettingsListAdapter adapter, SettingsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        SettingsFragment.setSettingsFragment(adapter.fragment, item.getId(), new CollectionFragmentProvider(this));
    }
}
