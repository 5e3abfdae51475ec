/*
 * Click listener for the hold button. Before hold is toggled it disables each of the video
 * upgrade, hide-video, dialer, video, share-video and share-image controls that exists, and closes
 * the dialer first if its button is selected. It then sets the hold button to loading, asks the
 * calls controller to toggle hold and has the fragment update its call actions.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.LoadingImageView;

class HoldClickListener implements View.OnClickListener {

    final CallOngoingControlFragment fragment;
    final LoadingImageView           holdButton;

    HoldClickListener(CallOngoingControlFragment fragment, LoadingImageView holdButton) {
        this.fragment = fragment;
        this.holdButton = holdButton;
    }

    @Override
    public void onClick(View v) {
        ReportManagerAPI.debug(fragment.TAG, "Hold button | onClickListener");

        // Disable the other call actions while the hold request is pending
        if (fragment.getView() != null) {
            // Each control is looked up and null-checked on its own, so a layout without one of
            // them still gets the rest disabled.
            if (fragment.getView().findViewById(R.id.iv_call_video_upgrade_downgrade) != null) {
                fragment.getView().findViewById(R.id.iv_call_video_upgrade_downgrade).setEnabled(false);
            }

            if (fragment.getView().findViewById(R.id.iv_call_hide_video_call) != null) {
                fragment.getView().findViewById(R.id.iv_call_hide_video_call).setEnabled(false);
            }

            View v1 = fragment.getView().findViewById(R.id.iv_call_open_dialer);
            if (v1 != null) {
                // A selected dialer button is first passed to toggleDialer, so the dialer is
                // closed before its button is disabled.
                if (v1.isSelected()) {
                    fragment.toggleDialer(v1);
                }
                v1.setEnabled(false);
            }

            // videoImageView is a fragment field, not a lookup, so it gets its own null check.
            if (fragment.videoImageView != null) {
                fragment.videoImageView.setEnabled(false);
            }
            if (fragment.getView().findViewById(R.id.iv_call_share_video) != null) {
                fragment.getView().findViewById(R.id.iv_call_share_video).setEnabled(false);
            }
            if (fragment.getView().findViewById(R.id.iv_call_share_image) != null) {
                fragment.getView().findViewById(R.id.iv_call_share_image).setEnabled(false);
            }
        }
        // These three steps run even when the fragment has no view; only the disabling above
        // depends on it.
        holdButton.setLoading(true);
        fragment.callsController.toggleHold();
        fragment.updateCallActions();
    }
}
