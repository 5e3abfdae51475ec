package com.calmetra.wmc.blacklist;

import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.settings.SettingsManager;

/**
 * Class responsible to handle block, unblock, check block status and query about blocked numbers.
 */
@KeepProguard
public class BlackListManager
{
    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully built service, which
     * the double-checked locking depends on.
     */
    private static volatile BlackListService sInstance;

    /**
     * Returns the shared blacklist service, creating it on first use.
     *
     * @return BlackListService The blacklist service.
     */
    public static BlackListService getInstance()
    {
        if (sInstance == null)
        {
            synchronized (BlackListManager.class)
            {
                // Checked again under the lock so two threads racing past the first check still
                // create only one service.
                if (sInstance == null)
                {
                    sInstance = new DefaultBlackListService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Binds the BLB settings
     */
    public static void bindSettings()
    {
        // Bind the "setting_blocklist" settings
        SettingsManager.getInstance().bindSetting("setting_blocklist");
        // Bind the "setting_spam_folder" settings
        SettingsManager.getInstance().bindSetting("setting_spam_folder");
    }
}
