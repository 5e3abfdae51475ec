/*
 * Runnable posted by updateCallControls that sets the mute, speaker, dialer, hide-video and
 * terminate buttons, applies the speaker policy again, and marks the upgrade and hold buttons busy
 * during a modification.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.LoadingImageView;
import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.AppModuleManager;

class UpdateCallControlsRunnable implements Runnable {

    final CallOngoingControlFragment fragment;

    UpdateCallControlsRunnable(CallOngoingControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        boolean isHeldOrHolding = fragment.callsController.hasCallWithCapability();

        fragment.getView().findViewById(R.id.iv_call_mute).setVisibility(isHeldOrHolding ? View.GONE : View.VISIBLE);
        // This is already on the UI thread, so the mute task posted here runs at once.
        fragment.refreshAudioControls();

        fragment.getView().findViewById(R.id.iv_call_speaker).setVisibility(!DeviceUtils.isTabletDevice()
                && !isHeldOrHolding ? View.VISIBLE : View.GONE);
        fragment.getView().findViewById(R.id.iv_call_speaker).setEnabled(true);
        // Enabling the speaker button and then applying the policy lets the button reflect the
        // route that was just chosen.
        fragment.updateSpeakerState();

        // Here the dialer rule uses isConferenceActive, not the current call's conference
        // membership.
        fragment.getView().findViewById(R.id.iv_call_open_dialer).setVisibility((
                !fragment.callsController.isVideoCall() && !fragment.callsController.isConferenceActive() && !isHeldOrHolding) ? View.VISIBLE : View.GONE);

        boolean lhvm = !fragment.callsController.hasPendingCall();
        lhvm = lhvm || !fragment.callsController.isAnyCallOnHold();

        // lhvm && isVideoCall is true for a video call unless a call is pending and one is held;
        // for example, a video call with a pending call and a held call gives false.
        fragment.notifyParentHideVideo(lhvm && fragment.callsController.isVideoCall());
        if (fragment.callsController != null && fragment.callsController.isModifyInProgress()) {
            LoadingImageView videoUpgradeButton = (LoadingImageView) fragment.getView().findViewById(R.id.iv_call_video_upgrade_downgrade);
            // Shows the spinner only when there are no established calls, and disables the button
            // either way.
            videoUpgradeButton.setLoading(fragment.callsController.hasEstablishedCalls() ? false : true);
            videoUpgradeButton.setEnabled(false);
            fragment.getView().findViewById(R.id.iv_call_hold).setEnabled(false);
        }
        boolean showHide = AppModuleManager.getInstance().getBooleanArgument("Calls",
                "calls_video_call_default_image")
                && fragment.callsController.isVideoCall();
        fragment.getView().findViewById(R.id.iv_call_hide_video_call).setVisibility(showHide ? View.VISIBLE : View.GONE);
        fragment.getView().findViewById(R.id.iv_call_hide_video_call).setSelected(fragment.callsController.isVideoHidden());

        fragment.getView().findViewById(R.id.iv_call_terminate).setVisibility(isHeldOrHolding ? View.GONE : View.VISIBLE);
        // The end-content-share button is shown only when the held-or-holding flag is set,
        // opposite to the terminate button.
        fragment.getView().findViewById(R.id.iv_call_terminate_content_share).setVisibility(!isHeldOrHolding ?
                View.GONE : View.VISIBLE);
    }
}
