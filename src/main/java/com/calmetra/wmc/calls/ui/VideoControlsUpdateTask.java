/*
 * Runnable that brings the hold, upgrade/downgrade and hide-video buttons in line with the call's
 * video state. Hold is either marked to be selected after its loading animation or re-enabled.
 * Upgrade leaves loading, is enabled when video can be switched and is visible only when switching
 * is supported. In a video call the parent is told whether to show video; otherwise it is told not
 * to.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.LoadingImageView;

import obfuscated.AppModuleManager;

class VideoControlsUpdateTask implements Runnable {

    final CallOngoingControlFragment fragment;

    VideoControlsUpdateTask(CallOngoingControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LoadingImageView holdButton = (LoadingImageView) fragment.getView().findViewById(R.id.iv_call_hold);
        // A hold request still loading gets its selected state deferred to the end of its
        // animation instead of being enabled now.
        if (holdButton.isLoading()) {
            holdButton.setSelectedAfterAnimation(true);
        } else {
            holdButton.setEnabled(true);
        }

        LoadingImageView upgradeDowngradeButton = (LoadingImageView) fragment.getView().findViewById(R.id
                .iv_call_video_upgrade_downgrade);
        upgradeDowngradeButton.setLoading(false);
        upgradeDowngradeButton.setEnabled(fragment.callsController.canSwitchVideo());

        if (fragment.callsController != null) {
            // While hold is loading and switching is unsupported, the hold button is handed the
            // upgrade button to set visible later; otherwise visibility is set now.
            if (holdButton.isLoading() && !fragment.callsController.isVideoSwitchSupported()) {
                holdButton.setDelayedViewVisibility(upgradeDowngradeButton);
            } else {
                upgradeDowngradeButton.setVisibility(
                        fragment.callsController.isVideoSwitchSupported()
                                ? View.VISIBLE
                                : View.GONE);
            }
            if (fragment.callsController.isVideoCall()) {
                upgradeDowngradeButton.setSelected(false);
                boolean showVideo = !fragment.callsController.isVideoHidden();
                // Hidden video only counts while some call is on hold: isVideoHidden true with
                // nothing on hold still gives showVideo true.
                if (!showVideo && !fragment.callsController.isAnyCallOnHold()) {
                    showVideo = true;
                }
                fragment.notifyParentHideVideo(showVideo && fragment.callsController.isVideoCall());
                // The hide-video button appears only when this module flag is true in a video
                // call, and its selected state mirrors isVideoHidden.
                boolean hideVideoCallButton = AppModuleManager.getInstance().getBooleanArgument
                        ("Calls", "calls_video_call_default_image");
                fragment.getView().findViewById(R.id.iv_call_hide_video_call)
                        .setVisibility(hideVideoCallButton && fragment.callsController.isVideoCall()
                                ? View
                                .VISIBLE
                                : View.GONE);
                fragment.getView().findViewById(R.id.iv_call_hide_video_call).setSelected(fragment
                        .callsController
                        .isVideoHidden());
            } else {
                // In a call without video, upgrade is shown selected, the parent is passed false
                // and the hide-video button is removed.
                upgradeDowngradeButton.setSelected(true);
                fragment.notifyParentHideVideo(false);
                fragment.getView().findViewById(R.id.iv_call_hide_video_call).setVisibility(View.GONE);
            }
        }
    }
}
