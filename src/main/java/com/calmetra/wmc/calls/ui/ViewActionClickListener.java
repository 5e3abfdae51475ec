/*
 * Click listener that opens a chat with the overlay's remote URI through ShareHelpers. It reads
 * remoteUri at click time.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.dortatra.wcl.COMLib;

import obfuscated.ShareHelpers;

class ViewActionClickListener implements View.OnClickListener {
    final CallCSOverlayView host;

    ViewActionClickListener(CallCSOverlayView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ShareHelpers.ShareLauncher.openChat(COMLib.getContext(), host.remoteUri);
    }
}
