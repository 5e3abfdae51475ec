/*
 * Builds the default call image item. It is visible only when one of five call capability flags is
 * on and the Calls module's default image argument is true. DefaultCallImageClickListener handles
 * its use.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.AppModuleManager;
import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * Allows the user to set a default call image.
 */
final class DefaultCallImageSetting implements SettingsManagerImpl.SettingFactory {


    @Override
    public SettingsItem createSetting() {
        // Both parts of the visibility test are read once, at creation.
        boolean voipAvailable = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() ||
                CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        return new CustomItem()
                .setId("setting_default_call_image")
                .setVisible(voipAvailable && AppModuleManager.getInstance().getBooleanArgument("Calls",
                        "calls_video_call_default_image"))
                .setBehavior(new DefaultCallImageClickListener(this));
    }

}
