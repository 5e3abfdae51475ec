package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.RecentCallEntryItem;

class CallDetailsDialogCallback implements DialogAction {

    final CallLogFragment fragment;
    final RecentCallEntryItem item;

    CallDetailsDialogCallback(CallLogFragment fragment, RecentCallEntryItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog) {
        // The whole item, not its call entry, goes to showCallDetailsDialog; this callback makes no
        // removeDialog call.
        fragment.showCallDetailsDialog(item);
    }
}
