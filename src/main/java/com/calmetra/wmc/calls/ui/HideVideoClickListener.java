/*
 * Click listener for the hide-video button. It disables the button, then switches the call image
 * for the current call and updates the button image. Both steps use the inverse of the button's
 * current selected state.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.widget.ImageView;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.CallUtils;

class HideVideoClickListener implements View.OnClickListener {

    final CallOngoingControlFragment fragment;
    final ImageView                  hideVideoButton;

    HideVideoClickListener(CallOngoingControlFragment fragment, ImageView hideVideoButton) {
        this.fragment = fragment;
        this.hideVideoButton = hideVideoButton;
    }

    @Override
    public void onClick(View v) {
        ReportManagerAPI.debug(fragment.TAG, "Hide video button | onClickListener");
        // Disabled first so further taps are ignored while the change applies; nothing in this
        // class enables it again.
        hideVideoButton.setEnabled(false);

        CallUtils.CallImageHelper.updateCallImage(fragment.callsController.getCurrentUri(), !hideVideoButton.isSelected());

        fragment.updateHideVideoImage(!hideVideoButton.isSelected());
    }
}
