package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;

/**
 * Handles a Call Composer received from the peer.
 * 
 */
class OnNewCallComposerRunnable implements Runnable {

    final CallComposerIncomingFragment composer;

    final URI peerUri;
    final CallComposerData callComposerData;

    /**
     * Default constructor.
     * 
     * @param composer composer to be handled
     * @param peerUri peer URI
     * @param callComposerData callComposerData object
     */
    OnNewCallComposerRunnable(CallComposerIncomingFragment composer, URI peerUri, CallComposerData callComposerData) {
        this.composer = composer;
        this.peerUri = peerUri;
        this.callComposerData = callComposerData;
    }

    @Override
    public void run() {
        // callComposerData is only logged here. updateForCall receives the peer URI alone, so it
        // works from that URI.
        ReportManagerAPI.debug(composer.TAG, "on new call composer, peer: " + peerUri + " data: " + callComposerData);
        composer.updateForCall(peerUri);
    }
}
