/*
 * Runs one progress event on the UI thread against the owning audio item, merging transferred and
 * total bytes with the extra progress pair into one value.
 */
package com.calmetra.wmc.chats.object;

import android.util.Pair;

import com.calmetra.wmc.chats.FileTransferUtils;

/**
 * Runnable class to set the file transfer progress
 */
class ProgressRunnable implements Runnable {
    final AudioMessageEntry owner;
    final long transferred;
    final long total;
    final Pair progressPair;

    ProgressRunnable(AudioMessageEntry entry, long transferred, long total, Pair progressPair) {
        this.owner = entry;
        this.transferred = transferred;
        this.total = total;
        this.progressPair = progressPair;
    }

    @Override
    public void run() {
        // Skipped if the entry has no bound view when it runs.
        if (owner.itemView != null) {
            int progress = FileTransferUtils.computeProgressPair(transferred, total,
                    progressPair);
            owner.setProgress(owner.itemView, progress);
        }
    }
}
