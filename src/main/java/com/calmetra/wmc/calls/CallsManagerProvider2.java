package com.calmetra.wmc.calls;

import obfuscated.ConferenceCallsManager;

public class CallsManagerProvider2
{

    /**
     * Volatile so that the double-checked lazy creation below publishes a fully built instance to
     * other threads.
     */
    private static volatile ConferenceCallsManager instance = null;

    public static ConferenceCallsManager getInstance()
    {

        if (instance == null)
        {
            synchronized (CallsManagerProvider2.class)
            {

                if (instance == null)
                {
                    instance = new ConferenceCallsManagerImpl();
                }
            }
        }

        return instance;
    }

}
