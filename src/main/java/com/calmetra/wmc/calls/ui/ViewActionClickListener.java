package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.dortatra.wcl.COMLib;

import obfuscated.ContentShareUtils;

class ViewActionClickListener implements View.OnClickListener {
    final CallCSOverlayView host;

    ViewActionClickListener(CallCSOverlayView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // remoteUri is read at click time, so later changes to the overlay's field are followed.
        ContentShareUtils.INSTANCE.openChat(COMLib.getContext(), host.remoteUri);
    }
}
