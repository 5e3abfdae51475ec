package com.calmetra.wmc.contacts.list.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Listener to dismiss a dialog fragment
 */
class FragmentDismissCallback implements DialogAction {

    final ContactsListPagerFragment fragment;

    /**
     * @param parent Owning instance
     */
    FragmentDismissCallback(ContactsListPagerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Only removes the dialog; the fragment's state is left unchanged.
        DialogManager.removeDialog(dialog);
    }
}
