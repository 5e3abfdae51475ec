package com.calmetra.wmc.contacts.editor.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Listens to the back action and closes the editor.
 */
class CloseActionListener implements ActionItem.OnActionListener {
    /**
     * The fragment whose close() runs when the back action fires.
     */
    final ContactEditorFragment fragment;

    CloseActionListener(ContactEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // Dismisses the parent dialog, or finishes the activity otherwise.
        fragment.close();
    }
}
