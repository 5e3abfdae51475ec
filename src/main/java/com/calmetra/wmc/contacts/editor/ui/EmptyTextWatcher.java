/*
 * Keeps a view's visibility in step with whether the edited text is empty: GONE at length zero,
 * VISIBLE otherwise.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Text watcher that hides a view while the text field is empty
 */
class EmptyTextWatcher implements TextWatcher {

    private final ContactEditorFragment owner;

    private final View view;

    EmptyTextWatcher(ContactEditorFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignored
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int visibility = View.VISIBLE;
        // Only length zero hides the view; any other text, even a single space, leaves it VISIBLE.
        if (s.length() == 0) {
            visibility = View.GONE;
        }
        // setVisibility runs only when the state changes, so typing a second letter leaves an
        // already visible view untouched.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Ignored
    }
}
