package com.calmetra.wmc.location.ui;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final LocationFragment fragment;

    AnimationEndListener(LocationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        // Nothing to do when the animation begins
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Once the animation has ended, update the map buttons margins and the map padding
        fragment.updateButtonsMargin();
        fragment.updateMapPadding();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

        // Nothing to do when the animation repeats
    }
}
