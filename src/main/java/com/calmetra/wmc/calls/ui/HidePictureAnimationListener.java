/*
 * Listener that HidePictureRunnable attaches to the caller picture's hide animation. It logs the
 * start and end of the animation, and once the animation ends it swaps the picture for the call
 * composer placeholder in the fragment's view. Repeat events are ignored.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.view.animation.Animation;

import com.dortatra.wcl.ReportManagerAPI;
import com.singtel.wavee.release.R;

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
        // transparent. The composer placeholder takes its place.
        this.animation.view.setVisibility(View.GONE);
        // The placeholder is looked up in the fragment's view at the moment the animation ends,
        // not when it started.
        this.animation.fragment.getView().findViewById(R.id.fl_call_composer_placeholder).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
