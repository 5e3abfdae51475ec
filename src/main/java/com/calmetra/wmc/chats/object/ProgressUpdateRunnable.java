/*
 * Applies one file-transfer progress update to a vCard entry's view.
 * VCardMessageEntry.onEventFileTransferProgress posts it with runOnUiThread, so the progress
 * calculation and the view change both happen on the UI thread.
 */
package com.calmetra.wmc.chats.object;

import android.util.Pair;

import com.calmetra.wmc.chats.FileTransferUtils;

class ProgressUpdateRunnable implements Runnable {
    final long transferred;
    final long total;
    final Pair progressPair;
    final VCardMessageEntry owner;

    ProgressUpdateRunnable(VCardMessageEntry vCardMessageEntry, long transferred, long total, Pair progressPair) {
        this.owner = vCardMessageEntry;
        this.transferred = transferred;
        this.total = total;
        this.progressPair = progressPair;
    }

    @Override
    public void run() {
        // Validate if we still have a valid view
        if (owner.itemView == null) {
            return;
        }

        // Update the progress if applicable
        int progress = FileTransferUtils.computeProgressPair(transferred, total, progressPair);
        owner.setProgress(owner.itemView, progress);
    }
}
