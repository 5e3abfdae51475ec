/*
 * Focus listener for the message input, installed by SetupCallback, that makes the composer append
 * a separator to the recipients whenever the input gains focus; losing focus does nothing.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {

    final SetupCallback parent;

    FocusChangeListener(SetupCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // gaining focus, append separator if the case
            parent.fragment.appendSeparator();
        }
    }
}
