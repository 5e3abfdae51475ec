/*
 * Removes the dialog and, only when the fragment's parent is a CallsPagerFragment, passes the
 * username of the item's peer to its switchToDialer.
 */
package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.RecentCallEntryItem;

class SwitchToDialerCallback implements DialogAction {

    final CallLogFragment fragment;
    final RecentCallEntryItem item;

    SwitchToDialerCallback(CallLogFragment fragment, RecentCallEntryItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog) {
        DialogManager.removeDialog(dialog);

        // With any other parent, or none, the dialog is just closed and nothing else happens.
        if (fragment.getParentFragment() instanceof CallsPagerFragment) {
            // Dispatch switch event to the parent view and let it handle the
            // tab pager logic
            ((CallsPagerFragment) fragment.getParentFragment()).switchToDialer(
                    item.getPeer().getUsername());
        }
    }
}
