package com.calmetra.wmc.capabilities;

/**
 * List of capability available states.
 */
public class CapabilityStates {

    /** Capability State */
    public enum CapabilityState {
        /**
         * Available state.
         */
        AVAILABLE(true),
        /**
         * Unavailable state.
         */
        UNAVAILABLE(false),
        /**
         * Breakout state.
         */
        BREAKOUT(true);

        /**
         * BREAKOUT counts as reachable just like AVAILABLE; only UNAVAILABLE is not.
         */
        private boolean reachable;

        CapabilityState(boolean reachable) {
            this.reachable = reachable;
        }

        public boolean isReachable() {
            return reachable;
        }
    }

}
