/*
 * Issues a reject for one call uri when run, passing a RejectCallLoggingCallback that only logs
 * the outcome of the request.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.URI;

class RejectCallRunnable implements Runnable {

    final CallsManagerImpl manager;
    final URI uri;

    RejectCallRunnable(CallsManagerImpl manager, URI uri) {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public void run() {
        CallAPI.rejectCall(new RejectCallLoggingCallback(this), uri);
    }
}
