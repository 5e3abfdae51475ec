package com.calmetra.wmc.store;

import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.settings.SettingsManager;

/**
 * Manager to interact with the In-app Commerce module
 *
 */
@KeepProguard
public class StoreManager
{
    /**
     * Instance of the API of the StoreManager
     */
    private static volatile StoreApi sInstance;

    /**
     * Method to get the instance of the StoreManager class
     */
    public static StoreApi getInstance()
    {
        // Double-checked locking. The volatile field lets other threads see the instance fully
        // built, and the second check inside the lock stops two threads creating two instances.
        if (sInstance == null)
        {
            synchronized (StoreManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new StoreManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Method to bind the application settings with the store related ones
     */
    public static void bindSettings()
    {
        SettingsManager.getInstance().bindSetting("setting_inapp_store");
    }
}
