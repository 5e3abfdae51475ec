/*
 * Click listener for the video upgrade/downgrade button: it sets that button to loading, disables
 * hold and hide-video, and asks the calls controller to toggle video.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.widget.ImageView;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.LoadingImageView;

class VideoUpgradeDowngradeClickListener implements View.OnClickListener {

    final CallOngoingControlFragment fragment;

    final LoadingImageView upgradeButton;
    final LoadingImageView holdButton;
    final ImageView        hideVideoButton;

    VideoUpgradeDowngradeClickListener(CallOngoingControlFragment fragment, LoadingImageView upgradeButton, LoadingImageView holdButton, ImageView hideVideoButton) {
        this.fragment = fragment;

        this.upgradeButton = upgradeButton;
        this.holdButton = holdButton;
        this.hideVideoButton = hideVideoButton;
    }

    @Override
    public void onClick(View v) {
        ReportManagerAPI.debug(fragment.TAG, "Upgrade/Downgrade button | onClickListener");
        upgradeButton.setLoading(true);

        // VideoControlsUpdateTask, when run, clears this loading state and re-enables hold unless
        // hold is loading itself; it does not re-enable hide-video.
        holdButton.setEnabled(false);
        hideVideoButton.setEnabled(false);
        fragment.callsController.toggleVideo();
    }

}
