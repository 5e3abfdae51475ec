/*
 * Removes one phone row: it detaches the row's view from the container, drops the entry from the
 * owner's phoneEntries and refreshes the action bar.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click listener for the remove field button
 */
class RemoveFieldClickListener implements View.OnClickListener {

    private final ContactEditorFragment owner;

    private final ViewGroup container;

    private final View child;

    private final ContactEditorFragment.PhoneEntry field;

    RemoveFieldClickListener(ContactEditorFragment owner, ViewGroup container, View child,
                             ContactEditorFragment.PhoneEntry field) {
        this.owner = owner;
        this.container = container;
        this.child = child;
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        // Removing the view fires any hierarchy listener set on the container before the entry
        // leaves the list.
        container.removeView(child);
        owner.phoneEntries.remove(field);
        // The refresh comes last, so it sees phoneEntries without the removed entry.
        owner.refreshActionBar();
    }

}
