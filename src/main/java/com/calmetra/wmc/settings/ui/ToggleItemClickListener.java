/*
 * Handles a click on a toggle row's checkbox by passing its checked state, with the fragment,
 * adapter and item, to the toggle behavior's onToggle.
 */
package com.calmetra.wmc.settings.ui;

import android.view.View;
import android.widget.CheckBox;

import obfuscated.ToggleItem;

class ToggleItemClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;
    final ToggleItem item;

    ToggleItemClickListener(SettingsListAdapter adapter, ToggleItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // CheckBox flips its state before it calls the click listener, so this is the new value.
        boolean checked = ((CheckBox) view).isChecked();
        item.getToggleBehavior()
            .onToggle(adapter.fragment, adapter, item, checked);
    }
}
