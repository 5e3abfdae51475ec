package com.calmetra.wmc.contacts.list.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 *  Listener to dismiss the page selection dialog
 */
class PageMenuDismissCallback implements DialogAction {

    final PageFilterMenuClickListener owner;

    /**
     * @param listener Owning instance
     */
    PageMenuDismissCallback(PageFilterMenuClickListener listener) {
        owner = listener;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Only removes the dialog; the current page and its label stay unchanged.
        DialogManager.removeDialog(dialog);
    }
}
