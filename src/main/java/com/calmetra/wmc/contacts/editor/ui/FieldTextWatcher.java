/*
 * Mirrors each change in a phone field's text into its PhoneEntry and then has the owner refresh
 * its action bar.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that stores the phone entry value
 */
class FieldTextWatcher implements TextWatcher {

    private final ContactEditorFragment owner;

    private final ContactEditorFragment.PhoneEntry field;

    FieldTextWatcher(ContactEditorFragment owner, ContactEditorFragment.PhoneEntry field) {
        this.owner = owner;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignored
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is stored, not just the changed range; the refresh comes after
        // the update, so refreshActionBar sees the new value.
        field.value = s.toString();
        owner.refreshActionBar();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Ignored
    }
}
