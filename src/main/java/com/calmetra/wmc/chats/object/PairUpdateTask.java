package com.calmetra.wmc.chats.object;

import android.util.Pair;

import com.calmetra.wmc.chats.FileTransferUtils;

/**
 * Task that computes a progress value from two values and a pair and applies it to the owner's view.
 */
class PairUpdateTask implements Runnable {

    /**
     * Hold the first and last progress values passed in.
     */
    final long firstId, secondId;
    final Pair pair;
    final BaseMessageEntry owner;

    PairUpdateTask(BaseMessageEntry owner, long firstProgress, long lastProgress, Pair pair) {
        this.owner = owner;
        this.firstId = firstProgress;
        this.secondId = lastProgress;
        this.pair = pair;
    }

    @Override
    public void run() {
        // With no item view, the task does nothing; progress is neither computed nor applied.
        if (owner.itemView != null) {
            int progress = FileTransferUtils.computeProgressPair(firstId, secondId, pair);
            owner.setProgress(owner.itemView, progress);
        }
    }
}
