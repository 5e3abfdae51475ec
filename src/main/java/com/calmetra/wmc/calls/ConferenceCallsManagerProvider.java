/*
 * Lazily creates the single shared ConferenceCallsManagerImpl with double-checked locking.
 */
package com.calmetra.wmc.calls;

import obfuscated.ConferenceCallsManager;

public class ConferenceCallsManagerProvider
{

    /**
     * volatile lets threads that skip the lock still see a fully built instance.
     */
    private static volatile ConferenceCallsManager instance = null;

    public static ConferenceCallsManager getInstance()
    {

        if (instance == null)
        {
            synchronized (ConferenceCallsManagerProvider.class)
            {

                // Checked again under the lock so two threads that both saw null create only one
                // manager.
                if (instance == null)
                {
                    instance = new ConferenceCallsManagerImpl();
                }
            }
        }

        return instance;
    }

}
