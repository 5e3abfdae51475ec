package com.calmetra.wmc.contacts.editor.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ContactOrganizationWatcher implements TextWatcher {

    final ContactEditorFragment fragment;

    /**
     * Constructor
     *
     * @param fragment Contact Editor Fragment.
     */
    ContactOrganizationWatcher(ContactEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes the trimmed text on every change, as the name watchers do; an empty box passes an
        // empty string.
        fragment.setFirstOrganization(s.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
