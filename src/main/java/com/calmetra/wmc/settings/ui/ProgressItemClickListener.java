/*
 * Handles a tap on a progress row by passing the fragment, adapter and item to the progress
 * behavior's onClick; the adapter attaches it only to PROGRESS rows, so the cast holds.
 */
package com.calmetra.wmc.settings.ui;

import android.view.View;

import obfuscated.ProgressItem;
import obfuscated.SettingsItem;

class ProgressItemClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;
    final SettingsItem item;

    ProgressItemClickListener(SettingsListAdapter adapter, SettingsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ((ProgressItem) item).getProgressBehavior()
                             .onClick(adapter.fragment, adapter, (ProgressItem) item);
    }
}
