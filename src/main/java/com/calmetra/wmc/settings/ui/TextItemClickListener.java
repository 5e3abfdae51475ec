/*
 * Handles a tap on a text row by asking the adapter to open the text input dialog for the item;
 * the adapter attaches it only to TEXT rows, so the cast holds.
 */
package com.calmetra.wmc.settings.ui;

import android.view.View;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

class TextItemClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;
    final SettingsItem item;

    TextItemClickListener(SettingsListAdapter adapter, SettingsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.launchTextInput((TextItem) item);
    }
}
