/*
 * Dialog action created for one choice in a phone type picker: when picked, it shows the choice's
 * text in the view and stores the choice's position as the entry's type.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.widget.TextView;

import obfuscated.DialogAction;

/**
 * Applies the chosen phone type to contact field view
 */
class FieldSelectCallback implements DialogAction {

    private final ContactEditorFragment owner;

    private final TextView view;

    private final String text;

    private final int position;

    private final ContactEditorFragment.PhoneEntry field;

    FieldSelectCallback(ContactEditorFragment owner, TextView view, String text,
                        ContactEditorFragment.PhoneEntry field, int position) {
        this.owner = owner;
        this.view = view;
        this.text = text;
        this.field = field;
        this.position = position;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        view.setText(text);
        field.type = position;
        // The label is set to null after the type is stored, so any label held earlier is dropped
        // and the entry is described by the picked position alone.
        field.label = null;
    }
}
