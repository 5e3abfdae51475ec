/*
 * Animator listener that, when the animation ends or is cancelled, empties the fragment's location
 * view and clears isLocationSet; start and repeat do nothing.
 */
package com.calmetra.wmc.calls.composer;

import android.animation.Animator;

/**
 * Animation listener that resets the image that is being shown.
 */
class ImageResetAnimatorListener implements Animator.AnimatorListener {

  final CallComposerFragment fragment;

    ImageResetAnimatorListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Handled on cancel as well, so an interrupted animation still leaves no stale location
        // image or isLocationSet flag.
        fragment.locationView.setImageBitmap(null);
        fragment.isLocationSet = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.locationView.setImageBitmap(null);
        fragment.isLocationSet = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
