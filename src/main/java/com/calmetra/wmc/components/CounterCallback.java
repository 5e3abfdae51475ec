package com.calmetra.wmc.components;

import obfuscated.IdListener;

/**
 * Counts down owner.pendingLoads on each id result.
 */
class CounterCallback implements IdListener {

    /**
     * Builder object waiting for this task.
     */
    final AvatarGridBuilder2 owner;

    /**
     * Callback to be executed at the end of the cascade.
     */
    final Runnable callback;


    /**
     * Constructor.
     */
    CounterCallback(AvatarGridBuilder2 builder, Runnable callback) {
        this.owner = builder;
        this.callback = callback;
    }

    @Override
    public void onIdSelected(long id) {
        // count back the loads
        // if there aren't more work to do, execute the callback on our pool
        owner.pendingLoads--;
        // Mirrors PresenceCallbackTrigger: the last of the two counters to reach zero starts the
        // callback.
        if (owner.pendingLoads <= 0 && owner.pendingPresence <= 0) {
            AvatarGridBuilder2.EXECUTOR.execute(callback);
        }
    }
}
