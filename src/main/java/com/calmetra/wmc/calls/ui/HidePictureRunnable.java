/*
 * Runnable posted to the caller picture view that fades the picture out over 250 ms and shrinks it
 * toward its centre when its size is known. HidePictureAnimationListener then swaps in the call
 * composer placeholder.
 */
package com.calmetra.wmc.calls.ui;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.dortatra.wcl.ReportManagerAPI;

class HidePictureRunnable implements Runnable {
    final ImageView view;
    final IngoingCallFragment fragment;

    HidePictureRunnable(IngoingCallFragment callFragment, ImageView imageView) {
        this.fragment = callFragment;
        this.view = imageView;
    }

    @Override
    public void run() {
        // Clears any animation already running on the picture, so a repeated composer update
        // restarts the hide instead of layering a second animation.
        this.view.clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(250);
        // fillAfter keeps the faded, shrunk state on screen until the listener sets the view to
        // GONE.
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        // Width and height are zero before layout, which would put the scale pivot at the top-left
        // corner, so in that case only the fade runs.
        if (this.view.getWidth() > 0 && this.view.getHeight() > 0) {
            ReportManagerAPI.debug(this.fragment.TAG, "startAnimateContactPictureHide added ScaleAnimation");
            // Scales from 100% to 80% about an absolute centre pivot; for a 200 by 160 view the
            // pivot is (100, 80).
            animationSet.addAnimation(new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, (float) (this.view.getWidth() / 2), (float) (this.view
                    .getHeight() / 2)));
        }
        animationSet.setAnimationListener(new HidePictureAnimationListener(this));
        this.view.startAnimation(animationSet);
    }
}
