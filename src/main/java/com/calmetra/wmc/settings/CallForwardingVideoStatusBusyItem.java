package com.calmetra.wmc.settings;

import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * On/off toggle for forwarding video calls when busy.
 */
final class CallForwardingVideoStatusBusyItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Visible if any of the five calling capability flags is set.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // Target id, busy type and video media must agree with CallForwardingVideoTargetBusyItem;
        // the voice busy toggle differs only in ids and media.
        return new ToggleItem()
                .setId("settings_call_forwarding_video_status_busy")
                .setVisible(adminSettingsOn)
                .setBehavior(new ToggleItem.ToggleStatusAction("settings_call_forwarding_video_status_busy",
                        "settings_call_forwarding_video_target_busy",
                        Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_BUSY,
                        SuppServicesSettingsDefinitions.ForwardingMediaType.FW_MEDIA_TYPE_VIDEO));
    }
}
