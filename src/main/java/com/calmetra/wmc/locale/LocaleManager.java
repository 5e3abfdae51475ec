package com.calmetra.wmc.locale;

import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.settings.SettingsManager;

/**
 * This class represents the {@link LocaleService} module entry point
 */
@KeepProguard
public class LocaleManager {

    //##########################################################
    // Singleton
    //##########################################################

    private static volatile LocaleService sInstance;

    /**
     * The instance is created lazily with double-checked locking, and the volatile field lets
     * other threads see it fully constructed. Construction creates the receiver but does not
     * register it.
     */
    public static LocaleService getInstance() {
        if (sInstance == null) {
            synchronized (LocaleManager.class) {
                if (sInstance == null) {
                    sInstance = new LocaleManagerImpl();
                }
            }
        }
        return sInstance;
    }

    //##########################################################
    // Public methods
    //##########################################################

    /**
     * Bind this module to the settings, to monitor changes on the Language
     * setting.
     */
    public static void bindSettings() {
        // The key must match the language setting key known to SettingsManager.
        SettingsManager.getInstance().bindSetting("setting_application_language");
    }

}
