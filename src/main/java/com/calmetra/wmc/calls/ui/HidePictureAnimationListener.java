package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.view.animation.Animation;

import com.dortatra.wcl.ReportManagerAPI;

class HidePictureAnimationListener implements Animation.AnimationListener {
    final HidePictureRunnable animation;

    HidePictureAnimationListener(HidePictureRunnable target) {
        this.animation = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ReportManagerAPI.debug(this.animation.fragment.TAG, "startAnimateContactPictureHide onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ReportManagerAPI.debug(this.animation.fragment.TAG, "startAnimateContactPictureHide onAnimationEnd");
        // GONE so the picture stops taking layout space. fillAfter alone only keeps it
        // transparent.
        this.animation.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
