/*
 * Issues a hangup for one call uri when run, passing a HangupCallLoggingCallback that only logs
 * the outcome of the request.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.URI;

class HangupCallRunnable implements Runnable {

    final CallsManagerImpl manager;
    final URI uri;

    HangupCallRunnable(CallsManagerImpl manager, URI uri) {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public void run() {
        CallAPI.hangupCall(new HangupCallLoggingCallback(this), uri);
    }
}
