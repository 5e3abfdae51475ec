/*
 * Dialog action that removes the dialog it is given through DialogManager; it keeps a reference to
 * the owning pager fragment but does nothing else with it.
 */
package com.calmetra.wmc.contacts.list.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Listener to dismiss dialog
 */
class DismissCallback implements DialogAction {

    final ContactsListPagerFragment fragment;

    /**
     * @param parent Owning instance
     */
    DismissCallback(ContactsListPagerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
