/*
 * Tracks the dialer reveal animation on the ongoing-call screen by writing the fragment's fade
 * state and dialer flag as the animation starts and ends, then hides the call preview and fades in
 * controls once it finishes.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.view.animation.Animation;

import com.singtel.wavee.release.R;

import obfuscated.OpacityConstants;

class DialerAnimationListener implements Animation.AnimationListener {

    final CallOngoingFragment fragment;

    DialerAnimationListener(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs before the first frame, so anything reading animationState during the animation sees
     * FADE_OUT.
     */
    @Override
    public void onAnimationStart(final Animation animation) {
        // Set animation state
        fragment.animationState = OpacityConstants.FadeState.FADE_OUT;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
        // NOTHING TO DO
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Mark dialer is visible
        fragment.dialerVisible = true;
        // Mark opacity as stopped
        fragment.animationState = OpacityConstants.FadeState.STOPPED;
        // Hide call preview views
        if (fragment.getActivity() != null
                && !fragment.getActivity().isFinishing()
                && fragment.getView() != null
                && fragment.isAdded()) {
            // The flags above are written even when the fragment has left its activity; only the
            // view work is skipped, since getView may then be null.
            fragment.getView().findViewById(R.id.ongoing_call_container).setVisibility(View.GONE);
            fragment.getView().findViewById(R.id.ongoing_call_control_container).setVisibility(View.GONE);
            // Show the call controls only if the dialer is visible
            if (fragment.getView().findViewById(R.id.fl_dialer_fragment).getVisibility() == View.VISIBLE) {
                fragment.fadeInControls();
            }
        }
    }
}
