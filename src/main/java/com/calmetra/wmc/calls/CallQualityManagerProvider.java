/*
 * Lazily builds one shared CallQualityManager and returns it through its CallQualityManagerApi
 * interface.
 */
package com.calmetra.wmc.calls;

import obfuscated.CallQualityManagerApi;

public class CallQualityManagerProvider {

    // Singleton instance
    private static volatile CallQualityManagerApi sInstance;

    /**
     * Public method to provide the singleton instance
     *
     * @return CallQualityManagerApi
     */
    public static CallQualityManagerApi getInstance() {

        if (sInstance == null) {
            synchronized (CallQualityManagerProvider.class) {
                // Checked again under the lock so a thread that waited here does not replace the
                // instance another thread just created.
                if (sInstance == null) {
                    sInstance = new CallQualityManager();
                }
            }
        }

        return sInstance;
    }
}
