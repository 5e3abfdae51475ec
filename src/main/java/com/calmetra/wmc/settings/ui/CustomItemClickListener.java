/*
 * Handles a tap on a custom row by handing the fragment, the adapter and the item to the item's
 * custom behavior through bindCustom; the adapter attaches it only to CUSTOM rows, so the cast
 * holds.
 */
package com.calmetra.wmc.settings.ui;

import android.view.View;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

class CustomItemClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;
    final SettingsItem item;

    CustomItemClickListener(SettingsListAdapter adapter, SettingsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ((CustomItem) item).getCustomBehavior()
                            .bindCustom(adapter.fragment, adapter, (CustomItem) item);
    }
}
