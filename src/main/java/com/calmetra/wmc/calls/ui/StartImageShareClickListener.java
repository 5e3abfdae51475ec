/*
 * Click listener that builds an image-share call intent for the overlay's remote URI through
 * IntentCreator and starts it from COMLib's context. remoteUri is read at click time, so later
 * changes to it are used.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.utils.IntentCreator;

class StartImageShareClickListener implements View.OnClickListener {
    final CallCSOverlayView host;

    StartImageShareClickListener(CallCSOverlayView host) {
        this.host = host;
    }


    @Override
    public void onClick(View v) {
        COMLib.getContext().startActivity(IntentCreator.CallIntents.createImageShareCallIntent(COMLib.getContext(), host.remoteUri));
    }
}
