/*
 * Removes one email row by detaching its view from the container and dropping its entry from the
 * owner's emailEntries; unlike the phone version, it does not refresh the action bar.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click listener for the remove item button
 */
class RemoveItemClickListener implements View.OnClickListener {

    private final ContactEditorFragment owner;

    private final ViewGroup container;

    private final View child;

    private final ContactEditorFragment.EmailEntry item;

    RemoveItemClickListener(ContactEditorFragment owner, ViewGroup container, View child,
                            ContactEditorFragment.EmailEntry item) {
        this.owner = owner;
        this.container = container;
        this.child = child;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The view goes first, so any hierarchy listener on the container runs while the entry is
        // still listed.
        container.removeView(child);
        owner.emailEntries.remove(item);
    }

}
