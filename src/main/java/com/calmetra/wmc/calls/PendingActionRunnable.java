/*
 * Runs a deferred unholdConference on the manager, using the uri and callback held by the given
 * HoldConferenceCallback.
 */
package com.calmetra.wmc.calls;

class PendingActionRunnable implements Runnable {

    final HoldConferenceCallback action;

    PendingActionRunnable(HoldConferenceCallback action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.manager.unholdConference(action.uri, action.callback);
    }
}
