/*
 * Shows a view only while the edited text passes PhoneNumberUtils.isValidNumber, checking again on
 * every text change.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dortatra.wcl.PhoneNumberUtils;

/**
 * Text watcher that shows a view only while the text is a valid phone number
 */
class PhoneNumberWatcher implements TextWatcher {

    private final ContactEditorFragment owner;

    private final View view;

    PhoneNumberWatcher(ContactEditorFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignored
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Starting from GONE means any text the check rejects hides the view until the text
        // becomes valid.
        int visibility = View.GONE;
        if (PhoneNumberUtils.isValidNumber(s.toString())) {
            visibility = View.VISIBLE;
        }
        // setVisibility is called only when the state changes, so further edits that keep the
        // number valid leave the view untouched.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Ignored
    }
}
