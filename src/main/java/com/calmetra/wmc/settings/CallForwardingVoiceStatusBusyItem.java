package com.calmetra.wmc.settings;

import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * On/off toggle for forwarding voice calls when busy.
 */
final class CallForwardingVoiceStatusBusyItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Shown if any supplementary service is supported, not only forwarding.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // Target id, busy type and audio media must all agree with
        // CallForwardingVoiceTargetBusyItem, whose id is passed second.
        return new ToggleItem()
                .setId("settings_call_forwarding_voice_status_busy")
                .setVisible(adminSettingsOn)
                .setBehavior(new ToggleItem.ToggleStatusAction("settings_call_forwarding_voice_status_busy",
                        "settings_call_forwarding_voice_target_busy",
                        Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_BUSY,
                        SuppServicesSettingsDefinitions.ForwardingMediaType.FW_MEDIA_TYPE_AUDIO));
    }
}
