package com.calmetra.wmc.contacts.editor.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Save contact action callback. Will save the contact and close the fragment
 */
class ActionBarListener implements ActionItem.OnActionListener {

    private final ContactEditorFragment owner;

    ActionBarListener(ContactEditorFragment owner) {
        this.owner = owner;
    }

    /**
     * Save runs before close, so it still works on the open editor's state.
     */
    @Override
    public void onAction() {
        owner.saveContact();
        owner.close();
    }
}
