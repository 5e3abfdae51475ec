/*
 * Runnable posted by updateCallActions that recomputes the hold, dialer, upgrade/downgrade,
 * hide-video and share buttons from the controller state and the peer's capabilities. When any
 * incoming call exists it changes nothing.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.components.LoadingImageView;

import obfuscated.AppModuleManager;

class UpdateCallActionsRunnable implements Runnable {

    final CallOngoingControlFragment fragment;

    UpdateCallActionsRunnable(CallOngoingControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.callsController.hasIncomingCalls()) {
            // Remote hold gives false, local hold gives true, and otherwise the value is
            // !isInactive. For example, a call held remotely is not selected, a call held locally
            // is selected, and an active call is selected.
            boolean isOnHold = fragment.callsController.isRemoteHeld() ? false :
                    fragment.callsController.isLocalHeld() ? true : !fragment.callsController.isInactive();

            boolean isHeld = fragment.callsController.hasCallWithCapability();

            LoadingImageView holdButton = (LoadingImageView) fragment.getView().findViewById(R.id.iv_call_hold);
            holdButton.setVisibility((isHeld) ? View.GONE : View.VISIBLE);
            // Ends any hold spinner, because the selection below is final.
            holdButton.setLoading(false);
            holdButton.setSelected(isOnHold);

            //Open Dialer button
            View openDialer = fragment.getView().findViewById(R.id.iv_call_open_dialer);
            if (openDialer != null) {
                // Close dialer in case it is open and a call is on hold
                if (openDialer.isSelected() && fragment.callsController.isAnyCallOnHold()) {
                    // Forwards a dialer click to the fragment's click listener.
                    fragment.toggleDialer(openDialer);
                }
                // The dialer is disabled while any call is on hold or a modification is in
                // progress.
                openDialer.setEnabled(!fragment.callsController.isAnyCallOnHold() && !fragment.callsController.isModifyInProgress());
            }

            //Upgrade
            View upgradeDowngradeButton = fragment.getView().findViewById(R.id.iv_call_video_upgrade_downgrade);
            // On a voice call, any held call disables upgrade. Otherwise an incoming call disables
            // it, and failing that, canAddParticipant decides.
            if (!fragment.callsController.isVideoCall() && fragment.callsController.isAnyCallOnHold()) {
                ReportManagerAPI.debug(fragment.TAG, "update upgrade / downgrade action, set action enable: false");
                upgradeDowngradeButton.setEnabled(false);
            } else if (fragment.callsController.hasIncomingCalls()) {
                ReportManagerAPI.debug(fragment.TAG, "update upgrade / downgrade action, set action enable: false");
                upgradeDowngradeButton.setEnabled(false);
            } else {
                ReportManagerAPI.debug(fragment.TAG, "update upgrade / downgrade action, set action enable: true");
                upgradeDowngradeButton.setEnabled(fragment.callsController.canAddParticipant());
            }
            // On a video call the button is unselected, visible when canSwapCall holds, and the
            // dialer is hidden.
            if (fragment.callsController.isVideoCall()) {
                upgradeDowngradeButton.setSelected(false);
                upgradeDowngradeButton.setVisibility(fragment.callsController.canSwapCall() ? View.VISIBLE : View.GONE);
                if (fragment.videoImageView != null) {
                    boolean lhvm = !fragment.callsController.hasPendingCall();
                    lhvm = lhvm || !fragment.callsController.isAnyCallOnHold();
                    // lhvm is !pending || !held, so lhvm && !held reduces to !held. For example, a
                    // pending call with no held call gives true, and any held call gives false.
                    fragment.notifyParentHideVideo(lhvm && !fragment.callsController.isAnyCallOnHold());
                }
                if (fragment.getView().findViewById(R.id.iv_call_hide_video_call) != null) {
                    boolean showHide = AppModuleManager.getInstance().getBooleanArgument("Calls",
                            "calls_video_call_default_image")
                            && fragment.callsController.isVideoCall();
                    fragment.getView().findViewById(R.id.iv_call_hide_video_call)
                            .setVisibility(showHide ? View.VISIBLE : View.GONE);
                    // Hide-video is disabled while any call is on hold.
                    fragment.getView().findViewById(R.id.iv_call_hide_video_call).setEnabled(!fragment.callsController.isAnyCallOnHold());
                    fragment.getView().findViewById(R.id.iv_call_hide_video_call)
                            .setSelected(fragment.callsController.isVideoHidden());
                }
                if (fragment.getView().findViewById(R.id.iv_call_open_dialer) != null) {
                    fragment.getView().findViewById(R.id.iv_call_open_dialer).setVisibility(View.GONE);
                }
            } else {
                // On a voice call the button is selected and visible when canTerminateCall holds,
                // and the parent is told to hide its video.
                upgradeDowngradeButton.setSelected(true);
                upgradeDowngradeButton.setVisibility(fragment.callsController.canTerminateCall() ? View.VISIBLE : View.GONE);
                if (fragment.videoImageView != null) {
                    fragment.notifyParentHideVideo(false);
                }
                if (fragment.getView().findViewById(R.id.iv_call_hide_video_call) != null) {
                    fragment.getView().findViewById(R.id.iv_call_hide_video_call).setVisibility(View.GONE);
                }
                if (fragment.getView().findViewById(R.id.iv_call_open_dialer) != null) {
                    // isVideoCall is already false in this branch, so dialer visibility depends on
                    // conference membership and the held flag.
                    fragment.getView().findViewById(R.id.iv_call_open_dialer).setVisibility((
                            !fragment.callsController.isVideoCall() && !fragment.callsController.isCurrentCallInConference() && !isHeld) ?
                            View.VISIBLE : View.GONE);
                }
            }
            boolean hasImageShare = false;
            boolean hasVideoShare = false;

            // Without a peer URI or capabilities, both share flags stay false, so both share
            // buttons end up disabled.
            URI peerUri = fragment.callsController.getCurrentUri();
            if (peerUri != null) {
                Capabilities capabilities = CapabilitiesManager.getInstance().getCapabilities(peerUri, false, null);
                if (capabilities != null) {
                    hasImageShare = capabilities.isImageShareEnabled();
                    hasVideoShare = capabilities.isVideoShareEnabled();
                }
            }

            ReportManagerAPI.debug(fragment.TAG, "has imageshare: "
                    + hasImageShare + " has videoshare: "
                    + hasVideoShare + " is on active conference:"
                    + fragment.callsController.isCurrentCallInConference());

            // The video share button shows only for a voice call that is not in a conference. It
            // is enabled only when no call is on hold and the peer supports video share.
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.iv_call_share_video) != null &&
                    !fragment.callsController.hasIncomingCalls()) {
                ReportManagerAPI.debug(fragment.TAG,
                        "update video share action, set action enable: "
                                + (!fragment.callsController.isAnyCallOnHold() && (hasVideoShare)));
                fragment.getView().findViewById(R.id.iv_call_share_video)
                        .setVisibility(!fragment.callsController.isVideoCall() && !fragment.callsController.isCurrentCallInConference()
                                ? View.VISIBLE : View.GONE);
                fragment.getView().findViewById(R.id.iv_call_share_video).setEnabled(fragment.callsController.isAnyCallOnHold() ? false : hasVideoShare);

            }
            // The image share button follows the same rules, using the image share capability.
            if (fragment.getView() != null &&
                    fragment.getView().findViewById(R.id.iv_call_share_image)
                            != null && !fragment.callsController.hasIncomingCalls()) {
                ReportManagerAPI.debug(fragment.TAG,
                        "update image share action, set action enable: "
                                + (!fragment.callsController.isAnyCallOnHold() && (hasImageShare)));
                fragment.getView().findViewById(R.id.iv_call_share_image)
                        .setVisibility(!fragment.callsController.isVideoCall() && !fragment.callsController.isCurrentCallInConference()
                                ? View.VISIBLE : View.GONE);
                fragment.getView().findViewById(R.id.iv_call_share_image).
                        setEnabled(fragment.callsController.isAnyCallOnHold() ? false : hasImageShare);
            }
        }
    }
}
