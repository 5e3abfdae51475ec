package com.calmetra.wmc.settings;

import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * On/off toggle for forwarding video calls when the user is not registered.
 */
final class CallForwardingVideoStatusNotRegisteredItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Visible when any supplementary service is supported, not only forwarding.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // Target id, not-registered type and video media must agree with
        // CallForwardingVideoTargetNotRegisteredItem.
        return new ToggleItem()
                .setId("settings_call_forwarding_video_status_not_registered")
                .setVisible(adminSettingsOn)
                .setBehavior(new ToggleItem.ToggleStatusAction("settings_call_forwarding_video_status_not_registered",
                        "settings_call_forwarding_video_target_not_registered",
                        Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NOT_REGISTERED,
                        SuppServicesSettingsDefinitions.ForwardingMediaType.FW_MEDIA_TYPE_VIDEO));
    }
}
