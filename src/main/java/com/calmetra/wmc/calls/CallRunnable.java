/*
 * Packs one call and its CallsCsManager into a Runnable, so onCsCallStateEvent for that call runs
 * whenever and on whichever thread the runnable is executed.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.Call;

class CallRunnable implements Runnable {

    final CallsCsManager handler;
    final Call call;

    CallRunnable(CallsCsManager handler, Call call) {
        this.handler = handler;
        this.call = call;
    }

    @Override
    public void run() {
        handler.onCsCallStateEvent(call);
    }
}
