package com.calmetra.wmc.settings;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.AppModuleManager;

/**
 * Sets the settings up at start: hands the groups of {@link SettingsRegistry} to the
 * {@link SettingsManager}, which binds and registers the settings of {@link SettingsBindings},
 * then lets every enabled module bind its own settings and subscribe its notifications.
 */
public final class SettingsInitializer {

    private SettingsInitializer() {
    }

    public static void initialize() {
        ReportManagerAPI.debug("SettingsInitializer", "initialize settings");
        SettingsManager.getInstance().addItems(SettingsRegistry.createGroups());
        new SettingsBinderAsyncTask(AppModuleManager.getInstance().getModules()).execute();
        new NotificationsSubscriberTask(AppModuleManager.getInstance().getModules()).execute();
    }
}
