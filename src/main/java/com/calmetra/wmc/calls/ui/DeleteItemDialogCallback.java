package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogCallback;
import obfuscated.RecentCallEntryItem;

class DeleteItemDialogCallback implements DialogCallback {

    final FaceDetectorListener fragment;
    final RecentCallEntryItem item;

    DeleteItemDialogCallback(FaceDetectorListener fragment, RecentCallEntryItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(final DialogFragment dialog) {
        // The whole item, not its call entry, goes to deleteItem; this callback makes no
        // removeDialog call.
        fragment.deleteItem(item);
    }
}
