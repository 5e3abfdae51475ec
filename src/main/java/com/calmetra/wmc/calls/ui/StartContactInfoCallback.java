/*
 * Removes the dialog and hands a contact-from-URI intent built from the item's peer to
 * ContactUtils.startContactEdit, then dismisses the fragment's grandparent when that is a
 * CallsDialogFragment.
 */
package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.calls.ui.tablet.CallsDialogFragment;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.RecentCallEntryItem;

class StartContactInfoCallback implements DialogAction {

    final CallLogFragment fragment;
    final RecentCallEntryItem item;

    StartContactInfoCallback(CallLogFragment fragment, RecentCallEntryItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        // Unlike the chat and profile callbacks, no activity is started here directly;
        // ContactUtils.startContactEdit receives the intent and the activity.
        ContactUtils.startContactEdit(fragment.getActivity(), IntentCreator.ContactIntents.createContactFromUriIntent(
                fragment.getActivity(), item.getPeer()));

        if (fragment.getParentFragment().getParentFragment() instanceof CallsDialogFragment) {
            ((CallsDialogFragment) fragment.getParentFragment().getParentFragment()).dismiss();
        }
    }
}
