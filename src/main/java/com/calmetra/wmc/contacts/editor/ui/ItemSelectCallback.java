/*
 * Dialog action created for one choice in an email type picker: when picked, it writes the
 * choice's text into the view and records the choice's position as the entry's type.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.widget.TextView;

import obfuscated.DialogAction;

/**
 * Applies the chosen email type to contact item view
 */
class ItemSelectCallback implements DialogAction {

    private final ContactEditorFragment owner;

    private final TextView view;

    private final String text;

    private final int position;

    private final ContactEditorFragment.EmailEntry item;

    ItemSelectCallback(ContactEditorFragment owner, TextView view, String text,
                       ContactEditorFragment.EmailEntry item, int position) {
        this.owner = owner;
        this.view = view;
        this.text = text;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        view.setText(text);
        item.type = position;
        // Nulling the label after setting the type drops any label held earlier, so only the
        // picked position describes the entry.
        item.label = null;
    }
}
