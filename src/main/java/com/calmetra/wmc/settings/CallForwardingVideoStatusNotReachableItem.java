package com.calmetra.wmc.settings;

import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * On/off toggle for forwarding video calls when the user cannot be reached.
 */
final class CallForwardingVideoStatusNotReachableItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Visible when any supplementary service is supported.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // Target id, not-reachable type and video media must agree with
        // CallForwardingVideoTargetNotReachableItem, or toggle and entry refer to different rules.
        return new ToggleItem()
                .setId("settings_call_forwarding_video_status_not_reachable")
                .setVisible(adminSettingsOn)
                .setBehavior(new ToggleItem.ToggleStatusAction("settings_call_forwarding_video_status_not_reachable",
                        "settings_call_forwarding_video_target_not_reachable",
                        Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NOT_REACHABLE,
                        SuppServicesSettingsDefinitions.ForwardingMediaType.FW_MEDIA_TYPE_VIDEO));
    }
}
