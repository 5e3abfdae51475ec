/*
 * Runnable that fades an image from full to zero opacity over 250 ms with an accelerating curve,
 * keeping the last frame. It also shrinks the image to 80% about its centre when its size is
 * known. Completion is reported to an ImageFadeOutListener built around this task.
 */
package com.calmetra.wmc.calls.ui;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

class ImageFadeOutTask implements Runnable {

    final CallOngoingFragment fragment;
    final ImageView           view;

    ImageFadeOutTask(CallOngoingFragment fragment, ImageView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        // Any running animation is cancelled first, so the new set starts from the view's normal
        // state.
        view.clearAnimation();
        AnimationSet set = new AnimationSet(true);
        set.setDuration(250);
        set.setFillAfter(true);
        set.setInterpolator(new AccelerateInterpolator());

        set.addAnimation(new AlphaAnimation(1f, 0));

        // If we already have a width and height for the view, we can apply the scale animation
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // The pivot is the centre: a 200x100 view scales about (100, 50), and integer division
            // drops the half pixel on odd sizes.
            set.addAnimation(new ScaleAnimation(1f, 0.8F, 1f, 0.8F, view.getWidth() / 2, view.getHeight() / 2));
        }
        set.setAnimationListener(new ImageFadeOutListener(this));
        view.startAnimation(set);
    }
}
