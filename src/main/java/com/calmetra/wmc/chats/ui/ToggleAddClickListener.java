/*
 * Handles clicks on the composer's add button. When addButtonCollapsed is true a click opens the
 * contact picker, otherwise it clears the chosen recipients. The flag is only read here, never
 * changed.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

class ToggleAddClickListener implements View.OnClickListener {
    final MessageComposerFragment fragment;

    ToggleAddClickListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.addButtonCollapsed) {
            fragment.openContactPicker();
            return;
        } else {
            fragment.cleanupRecipients();
            return;
        }
    }
}
