package com.calmetra.wmc.settings;

import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * On/off toggle for forwarding every video call, whatever the call state.
 */
final class CallForwardingVideoStatusUnconditionalItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Any one supported supplementary service makes it visible.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // Unlike the voice toggles this passes the video media type; target id and unconditional
        // type must agree with CallForwardingVideoTargetUnconditionalItem.
        return new ToggleItem()
                .setId("settings_call_forwarding_video_status_unconditional")
                .setVisible(adminSettingsOn)
                .setBehavior(new ToggleItem.ToggleStatusAction("settings_call_forwarding_video_status_unconditional",
                        "settings_call_forwarding_video_target_unconditional",
                        Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_UNCONDITIONAL,
                        SuppServicesSettingsDefinitions.ForwardingMediaType.FW_MEDIA_TYPE_VIDEO));
    }
}
