package com.calmetra.wmc.settings.ui;

import android.view.View;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

/**
 * Click listener that opens the choice dialog of a list item
 */
class ListItemClickListener implements android.view.View.OnClickListener {
    final SettingsListAdapter adapter;
    final SettingsItem item;

    ListItemClickListener(SettingsListAdapter adapter, SettingsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // createRowClickListener attaches this only to LIST rows, so the cast to ListItem holds.
        adapter.showListDialog((ListItem) item);
    }
}
