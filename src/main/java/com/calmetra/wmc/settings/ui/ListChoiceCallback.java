/*
 * Dialog action for one option of a list dialog: showListDialog creates one per option with its
 * position, and choosing it reports that index to the item's list behavior along with the fragment
 * and adapter.
 */
package com.calmetra.wmc.settings.ui;

import obfuscated.DialogAction;
import obfuscated.ListItem;

class ListChoiceCallback implements DialogAction {
    final SettingsListAdapter adapter;
    final ListItem item;
    final int index;

    ListChoiceCallback(SettingsListAdapter adapter, ListItem item, int index) {
        this.adapter = adapter;
        this.item = item;
        this.index = index;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        item.getListBehavior()
            .onItemSelected(adapter.fragment, adapter, item, index);
    }
}
