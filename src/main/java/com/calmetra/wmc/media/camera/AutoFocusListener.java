/*
 * Reacts to the camera's autofocus result by playing a zoom-out on the focus indicator and showing
 * a success or failure image. One second later a FocusResetTask hides the indicator and clears
 * focusLocked, which TouchFocusListener set when it started the focus.
 */
package com.calmetra.wmc.media.camera;

import android.hardware.Camera;
import android.view.animation.AnimationUtils;

import com.singtel.wavee.release.R;

class AutoFocusListener implements Camera.AutoFocusCallback {

    final BaseCameraFragment fragment;

    AutoFocusListener(final BaseCameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAutoFocus(final boolean success, final Camera camera) {
        // This animation replaces the zoom-in one that TouchFocusListener stored in the same
        // shared field.
        fragment.zoomAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.zoom_out);
        fragment.focusIndicator.startAnimation(fragment.zoomAnimation);

        // Show if the focus was successful or not.
        if (success) {
            fragment.focusIndicator.setImageResource(R.drawable.camera_autofocus_success);
        } else {
            fragment.focusIndicator.setImageResource(R.drawable.camera_autofocus_insuccess);
        }

        // Unlock auto focus after 1 second
        fragment.focusIndicator.postDelayed(new FocusResetTask(this), 1000);
    }
}
