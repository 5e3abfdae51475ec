/*
 * Copies each change in an email field's text into its EmailEntry's value, always storing the full
 * current text.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that stores the email entry value
 */
class ItemTextWatcher implements TextWatcher {

    private final ContactEditorFragment owner;

    private final ContactEditorFragment.EmailEntry item;

    ItemTextWatcher(ContactEditorFragment owner, ContactEditorFragment.EmailEntry item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignored
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unlike FieldTextWatcher, no action bar refresh follows, so editing an email alone never
        // calls refreshActionBar.
        item.value = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Ignored
    }
}
