/*
 * Builds the default call app list from the CallUtils options, shown only when at least one of
 * five call capability flags is on. The same list instance goes to DefaultCallAppListener, so the
 * summary and the choices come from one source.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import java.util.List;

import obfuscated.CallUtils;
import obfuscated.ListItem;
import obfuscated.SettingsItem;

/**
 * Handles default app to make calls.
 */
final class DefaultCallAppSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        List<String> options = CallUtils.CallActionHelper.getDefaultCallApps();

        // Same five-flag test as DefaultCallImageSetting.
        boolean defaultCsServiceAvailable = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() ||
                CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        return new ListItem()
                .setId("setting_default_call_app")
                .setOptions(options)
                .setVisible(defaultCsServiceAvailable)
                .setBehavior(new DefaultCallAppListener(this, options));
    }
}
