package com.calmetra.wmc.settings;

import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * On/off toggle for forwarding unanswered video calls.
 */
final class CallForwardingVideoStatusNoAnswerItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Visible when any supplementary service is supported.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // Target id, no-answer type and video media must agree with
        // CallForwardingVideoTargetNoAnswerItem, and the ids must differ from the voice no-answer
        // pair.
        return new ToggleItem()
                .setId("settings_call_forwarding_video_status_no_answer")
                .setVisible(adminSettingsOn)
                .setBehavior(new ToggleItem.ToggleStatusAction("settings_call_forwarding_video_status_no_answer",
                        "settings_call_forwarding_video_target_no_answer",
                        Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NO_ANSWER,
                        SuppServicesSettingsDefinitions.ForwardingMediaType.FW_MEDIA_TYPE_VIDEO));
    }
}
