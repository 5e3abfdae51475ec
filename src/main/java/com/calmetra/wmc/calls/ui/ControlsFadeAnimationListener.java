/*
 * Animation listener that tracks the fragment's fade state across a controls animation. At start
 * it sets animationState to FADE_OUT and, while the fragment is attached with a live view and
 * activity, makes the call and control containers visible. At end it sets the state to STOPPED and
 * clears dialerVisible.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.view.animation.Animation;

import com.singtel.wavee.release.R;

import obfuscated.OpacityConstants;

class ControlsFadeAnimationListener implements Animation.AnimationListener {

    final CallOngoingFragment fragment;

    ControlsFadeAnimationListener(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The state is set before the attachment check, so it changes even when the view work is
        // skipped.
        fragment.animationState = OpacityConstants.FadeState.FADE_OUT;
        // A finishing activity, a detached fragment or a missing view skips both lookups, which
        // would otherwise fail or touch a screen being closed.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.getView() != null &&
                fragment.isAdded()) {
            fragment.getView().findViewById(R.id.ongoing_call_container).setVisibility(View.VISIBLE);
            fragment.getView().findViewById(R.id.ongoing_call_control_container).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reset at end regardless of attachment, so the state returns to STOPPED once the
        // animation finishes.
        fragment.animationState = OpacityConstants.FadeState.STOPPED;
        fragment.dialerVisible = false;
    }
}
