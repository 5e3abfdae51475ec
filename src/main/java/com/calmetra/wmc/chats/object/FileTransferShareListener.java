/*
 * Drives the share-success overlay for one file transfer: the overlay is shown when the animation
 * starts and hidden when it ends or is cancelled. Only a normal end clears the balloon's tag and
 * removes the animator from the shared map keyed by transfer id.
 */
package com.calmetra.wmc.chats.object;

import android.animation.Animator;
import android.view.View;

import com.singtel.wavee.release.R;

class FileTransferShareListener implements Animator.AnimatorListener {
    final FileTransferMessageEntry owner;
    final View overlayView;
    final View targetView;
    final int entryId;

    FileTransferShareListener(FileTransferMessageEntry owner,
                              View overlayView,
                              View targetView,
                              int entryId) {
        this.owner = owner;
        this.overlayView = overlayView;
        this.targetView = targetView;
        this.entryId = entryId;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        overlayView.setVisibility(View.GONE);

        // Clearing the tag tells a later recycle of this view that no animation is left to end.
        targetView.setTag(R.id.iv_file_transfer_social_share_status_overlay, null);

        FileTransferMessageEntry.shareAnimators.remove(entryId);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        overlayView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
