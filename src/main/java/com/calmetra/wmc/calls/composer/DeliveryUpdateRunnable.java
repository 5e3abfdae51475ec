package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;

/**
 * Handles a Call Composer delivery update received from the peer.
 * 
 */
class DeliveryUpdateRunnable implements Runnable {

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
    DeliveryUpdateRunnable(CallComposerIncomingFragment composer, URI peerUri, CallComposerData callComposerData) {
        this.composer = composer;
        this.peerUri = peerUri;
        this.callComposerData = callComposerData;
    }

    @Override
    public void run() {
        ReportManagerAPI
                .debug(composer.TAG, "on delivery update call composer, peer: " + peerUri + " data: " + callComposerData);
        // Delivery updates take the same updateForCall path as a new composer. callComposerData
        // is only logged, so handling depends on the peer URI alone.
        composer.updateForCall(peerUri);
    }
}
