package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the image once its fade out ends; CallComposerHideTask shows it again.
 */
class ImageFadeOutListener implements Animation.AnimationListener {

    final ImageFadeOutTask task;

    ImageFadeOutListener(ImageFadeOutTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Nothing to prepare; the view is hidden only at the end.
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        task.view.clearAnimation();
        task.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // The fade out runs once.
    }
}
