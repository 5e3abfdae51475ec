package com.calmetra.wmc.settings;

import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * On/off toggle for forwarding voice calls that go unanswered.
 */
final class CallForwardingVoiceStatusNoAnswerItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Visible when any supplementary service is supported, so it can show even where call
        // forwarding itself is not.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // Target id, no-answer type and audio media must agree with
        // CallForwardingVoiceTargetNoAnswerItem.
        return new ToggleItem()
                .setId("settings_call_forwarding_voice_status_no_answer")
                .setVisible(adminSettingsOn)
                .setBehavior(new ToggleItem.ToggleStatusAction("settings_call_forwarding_voice_status_no_answer",
                        "settings_call_forwarding_voice_target_no_answer",
                        Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NO_ANSWER,
                        SuppServicesSettingsDefinitions.ForwardingMediaType.FW_MEDIA_TYPE_AUDIO));
    }
}
