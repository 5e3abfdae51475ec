/*
 * On click, hands the stored TextView and phone entry to the owner's showPhoneTypePicker; the
 * clicked view given to onClick is ignored, so each listener stays bound to its own field.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Click listener for contact field views
 */
class FieldClickListener implements View.OnClickListener {

    private final ContactEditorFragment owner;

    private final TextView view;

    private final ContactEditorFragment.PhoneEntry field;

    FieldClickListener(ContactEditorFragment owner, TextView view, ContactEditorFragment.PhoneEntry field) {
        this.owner = owner;
        this.view = view;
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        owner.showPhoneTypePicker(view, field);
    }
}
