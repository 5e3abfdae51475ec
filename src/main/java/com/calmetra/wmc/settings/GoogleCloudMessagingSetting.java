package com.calmetra.wmc.settings;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Toggles Google Cloud Messaging
 */
final class GoogleCloudMessagingSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // The toggle's state and changes are handled entirely by GoogleCloudMessagingToggleListener.
        return new ToggleItem()
                .setId("setting_googlecloudmessaging")
                .setBehavior(new GoogleCloudMessagingToggleListener(this));
    }
}
