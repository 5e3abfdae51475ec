package com.calmetra.wmc.vowifi;

import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.settings.SettingsStore;

import obfuscated.VoWifiService;

/**
 * Allows controlling and checking VoWifi status.
 */
@KeepProguard
public class VoWifiManager {

    /**
     * volatile lets the double-checked creation below hand other threads a fully built instance.
     */
    private static volatile VoWifiService sInstance = null;

    /**
     * Get the implementation instance of the class.
     *
     * @return A reference to the implementation instance of the class.
     */
    public static VoWifiService getInstance() {
        if (sInstance == null) {
            synchronized (VoWifiManager.class) {
                // Checked again inside the lock so two racing first callers still create only one
                // VoWifiManagerImpl.
                if (sInstance == null) {
                    sInstance = new VoWifiManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Create and bind settings.
     */
    public static void bindSettings() {
        SettingsStore sm = SettingsManager.getInstance();
        sm.bindSetting("setting_vowifi");
    }
}
