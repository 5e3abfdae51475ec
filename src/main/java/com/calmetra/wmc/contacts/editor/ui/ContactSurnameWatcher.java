/*
 * Text watcher that writes the surname field into the fragment's contact, trimmed of surrounding
 * whitespace, on every text change; an emptied field stores an empty string.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ContactSurnameWatcher implements TextWatcher {

    final ContactEditorFragment fragment;

    ContactSurnameWatcher(ContactEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.contact.setSurname(s.toString().trim());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
