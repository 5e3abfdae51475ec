/*
 * Removes the dialog, starts a chat with the item's peer through a start-chat intent, then
 * dismisses the fragment's grandparent when that is a CallsDialogFragment.
 */
package com.calmetra.wmc.calls.ui;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.calls.ui.tablet.CallsDialogFragment;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.RecentCallEntryItem;

class StartActivityDialogCallback implements DialogAction {

    final CallLogFragment fragment;
    final RecentCallEntryItem item;

    StartActivityDialogCallback(CallLogFragment fragment, RecentCallEntryItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog) {
        DialogManager.removeDialog(dialog);

        Intent intent = IntentCreator.ConversationIntents.createStartChatIntent(fragment.getActivity(), item.getPeer());
        fragment.getActivity().startActivity(intent);

        // The chained lookup needs the fragment to have a parent; the dialog fragment is dismissed
        // only after the chat activity has been started.
        if (fragment.getParentFragment().getParentFragment() instanceof CallsDialogFragment) {
            ((CallsDialogFragment) fragment.getParentFragment().getParentFragment()).dismiss();
        }
    }
}
