/*
 * Runnable posted by refreshHoldButton that sets the hold, hide-video and upgrade/downgrade
 * buttons from the controller's incoming-call state.
 */
package com.calmetra.wmc.calls.ui;

import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.LoadingImageView;

class HoldButtonUpdater implements Runnable {

    final CallOngoingControlFragment callFragment;

    HoldButtonUpdater(CallOngoingControlFragment fragment) {
        this.callFragment = fragment;
    }

    @Override
    public void run() {
        // Does nothing if the view has gone between posting and running.
        if (callFragment.getView() != null) {
            //Hold button
            LoadingImageView holdButton = (LoadingImageView) callFragment.getView().findViewById(R.id.iv_call_hold);
            // While the hold spinner runs, the button is marked selected after the animation when
            // there is no incoming call, and its enabled state is not touched.
            if (holdButton.isLoading()) {
                holdButton.setSelectedAfterAnimation(!callFragment.callsController.hasIncomingCalls());
            } else {
                holdButton.setEnabled(!callFragment.callsController.hasIncomingCalls());
            }

            //HideMyVideo Button
            ImageView hideVideoCallButton = (ImageView) callFragment.getView().findViewById(R.id.iv_call_hide_video_call);
            // Any incoming call disables hide-video; its selection still follows the controller's
            // hidden flag.
            hideVideoCallButton.setEnabled(!callFragment.callsController.hasIncomingCalls());
            hideVideoCallButton.setSelected(callFragment.callsController.isVideoHidden());

            //VideoUpgradeDowngrade Button
            LoadingImageView videoUpgradeButton = (LoadingImageView) callFragment.getView().findViewById(R.id.iv_call_video_upgrade_downgrade);
            // Upgrade/downgrade needs no incoming call and canAddParticipant to hold.
            videoUpgradeButton.setEnabled(!callFragment.callsController.hasIncomingCalls()
                    && callFragment.callsController.canAddParticipant());
        }
    }
}
