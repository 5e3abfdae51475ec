/*
 * On click, passes the stored TextView and email entry to the owner's showEmailTypePicker,
 * ignoring the clicked view, so each listener stays tied to the row it was built for.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Click listener for contact item views
 */
class ItemClickListener implements View.OnClickListener {

    private final ContactEditorFragment owner;

    private final TextView view;

    private final ContactEditorFragment.EmailEntry item;

    ItemClickListener(ContactEditorFragment owner, TextView view, ContactEditorFragment.EmailEntry item) {
        this.owner = owner;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        owner.showEmailTypePicker(view, item);
    }
}
