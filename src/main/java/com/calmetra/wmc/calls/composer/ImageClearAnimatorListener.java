/*
 * Animator listener that, when the animation ends or is cancelled, empties the fragment's photo
 * view and clears isPhotoSet; start and repeat do nothing.
 */
package com.calmetra.wmc.calls.composer;

import android.animation.Animator;

/**
 * Animation listener that clears the image that is being shown.
 */
class ImageClearAnimatorListener implements Animator.AnimatorListener {

  final CallComposerFragment fragment;

    ImageClearAnimatorListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Handled on cancel as well, so an interrupted animation still leaves no stale photo or
        // isPhotoSet flag.
        fragment.photoView.setImageBitmap(null);
        fragment.isPhotoSet = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.photoView.setImageBitmap(null);
        fragment.isPhotoSet = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
