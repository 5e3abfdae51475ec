package com.calmetra.wmc.calls;

import obfuscated.CallInfo;
import obfuscated.CallsCsManagerApi;

/**
 * Single access point for the manager of the CS (cellular) call events. The instance is created
 * lazily on first use; it subscribes to the core's call state events and dispatches the CS call
 * changes to the registered {@link CallEventListener}s.
 */
public class CallEventManager {

    // Singleton instance
    private static volatile CallsCsManagerApi sInstance;

    /**
     * Public method to provide the singleton instance
     *
     * @return CallsCsManagerApi
     */
    public static CallsCsManagerApi getInstance() {
        // Same double-checked locking as CallsManager.
        if (sInstance == null) {
            synchronized (CallEventManager.class) {
                if (sInstance == null) {
                    sInstance = new CallsCsManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Listener of the CS call state changes.
     */
    public interface CallEventListener {

        /**
         * The state of the CS call changed.
         *
         * @param callInfo the CS call as it is now
         */
        void onCallStateUpdate(CallInfo callInfo);
    }
}
