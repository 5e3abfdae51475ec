/*
 * Builds the service status item with a custom layout; on every bind its listener subscribes
 * afresh to registration events so the status text refreshes.
 */
package com.calmetra.wmc.settings;

import java.util.HashMap;
import java.util.Map;

import obfuscated.CustomLayoutItem;
import obfuscated.SettingsItem;

/**
 * Service status setting provider.
 *
 */
final class ServiceStatusSettingProvider implements SettingsManagerImpl.SettingFactory {

    /**
     * Constructor
     */
    ServiceStatusSettingProvider() {
    }

    @Override
    public SettingsItem createSetting() {
        // Holds the listener's current registration callback for this item, keyed by callback
        // interface class.
        Map<Class<?>, Object> map = new HashMap<>();
        return new CustomLayoutItem().setId("setting_service_status").setBehavior(new ServiceStatusListener(this, map));
    }

}
