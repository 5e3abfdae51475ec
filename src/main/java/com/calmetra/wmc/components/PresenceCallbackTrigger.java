package com.calmetra.wmc.components;

import com.calmetra.wmc.presence.PresenceManagerImpl;

/**
 * Counts back pending presence requests and runs the callback once all work is done.
 */
class PresenceCallbackTrigger implements PresenceManagerImpl.CompletionCallback {

    /**
     * Builder object waiting for the callback.
     */
    final AvatarGridBuilder2 owner;

    /**
     * Callback to execute.
     */
    final Runnable callback;

    /**
     * Constructor.
     *
     * @param builder  Builder object.
     * @param callback Callback to execute.
     */
    PresenceCallbackTrigger(AvatarGridBuilder2 builder, Runnable callback) {
        this.owner = builder;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        owner.pendingPresence--;
        // The callback runs on EXECUTOR only once both the presence and load counters are at zero
        // or below, so whichever finishes last triggers it.
        if (owner.pendingPresence <= 0 && owner.pendingLoads <= 0) {
            AvatarGridBuilder2.EXECUTOR.execute(callback);
        }
    }
}
