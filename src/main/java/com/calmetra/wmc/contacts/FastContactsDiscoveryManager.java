package com.calmetra.wmc.contacts;

import com.calmetra.wmc.annotation.KeepProguard;

/**
 * The FastContactsDiscoveryManager class is to be used in order to get the FastContactsDiscovery instance.
 */
@KeepProguard
public class FastContactsDiscoveryManager {

    private volatile static FastContactsDiscoveryListener sInstance;

    /**
     * Return the instance of the FastContactsDiscovery interface.
     *
     * @return Stored instance of the FastContactsDiscovery interface.
     */
    public static FastContactsDiscoveryListener getInstance() {
        // Created lazily on first use. Once set, the volatile field lets reads skip the lock.
        if (sInstance == null) {
            synchronized (FastContactsDiscoveryListener.class) {
                if (sInstance == null) {
                    sInstance = new FastContactsDiscoveryManagerImpl();
                }
            }
        }
        return sInstance;
    }

}
