/*
 * Animation listener for the loading image view. It blocks touches while the animation runs; when
 * the animation ends, it restores the enabled state and hides the views that were queued
 * meanwhile.
 */
package com.calmetra.wmc.components;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

class LoadingImageAnimationListener implements Animation.AnimationListener {

    // Owner view
    final LoadingImageView imageView;

    LoadingImageAnimationListener(LoadingImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        imageView.setEnabled(false); //Disables touch events
        // Reset to true on every start, so the view is enabled again at the end unless this flag
        // is cleared during the run.
        imageView.selectedAfterAnimation = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Iterates over a copy so that entries can be removed from delayedViews inside the loop.
        imageView.setEnabled(imageView.selectedAfterAnimation);

        //Hide and release the views whose update was delayed
        for (View v : new ArrayList<>(imageView.delayedViews)) {
            v.setVisibility(View.GONE);
            imageView.delayedViews.remove(v);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
