/*
 * Lazily creates one shared CapabilitiesManagerApi, backed by CapabilitiesManagerImpl, that every
 * caller reaches through getInstance, and binds the address-book scan setting in the settings
 * store.
 */
package com.calmetra.wmc.capabilities;

import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.settings.SettingsStore;

/**
 * Capabilities Manager class.
 */
@KeepProguard
public class CapabilitiesManager {

    /**
     * Capabilities Manager instance.
     */
    private static volatile CapabilitiesManagerApi sInstance = null;

    /**
     * Get Capabilties Manager instance.
     */
    public static CapabilitiesManagerApi getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists. The volatile
        // field makes every thread see the fully built instance once it is assigned.
        if (sInstance == null) {
            synchronized (CapabilitiesManager.class) {
                if (sInstance == null) {
                    sInstance = new CapabilitiesManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Bind application settings.
     */
    public static void bindSettings() {
        final SettingsStore settingsManager = SettingsManager.getInstance();
        settingsManager.bindSetting("setting_scan_address_book");
    }
}
