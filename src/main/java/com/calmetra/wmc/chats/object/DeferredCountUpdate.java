/*
 * Runnable that applies a transfer progress value to an entry's view: run computes the progress
 * from the stored start time, end time and pair through FileTransferUtils and sets it only while
 * owner.itemView is non-null.
 */
package com.calmetra.wmc.chats.object;

import android.util.Pair;

import com.calmetra.wmc.chats.FileTransferUtils;

class DeferredCountUpdate implements Runnable {
    final FileTransferMessageEntry owner;
    final long startTime;
    final long endTime;
    final  Pair pair;

    DeferredCountUpdate(FileTransferMessageEntry owner, long startTime, long endTime, Pair pair) {
        this.owner=owner;
        this.startTime=startTime;
        this.endTime=endTime;
        this.pair=pair;
    }

    @Override
    public void run() {
        if (owner.itemView != null) {
            int progress = FileTransferUtils.computeProgressPair(startTime,endTime,pair);
            owner.setProgress(owner.itemView,progress);
        }
    }
}
