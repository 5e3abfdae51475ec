/*
 * Builds the toggle for unconditional forwarding of voice calls. Its ToggleStatusAction receives
 * this row's id, the id of its target row, the unconditional forwarding type, and the audio media
 * type.
 */
package com.calmetra.wmc.settings;

import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallForwardingVoiceUncondStatusFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // The row is enabled when any one of the five capability flags is on, and disabled
        // otherwise.
        final boolean available = CapabilityFlags.isVoipCallsListenerEnabled()
                || CapabilityFlags.isBreakoutLiveEnabled()
                || CapabilityFlags.isBreakoutEnabled()
                || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                || CapabilityFlags.isBreakoutImageEnabled();

        // This id is the partner id named in CallForwardingVoiceUncondTargetFactory, and the
        // partner id passed below is that factory's row id. Both must change together.
        final String id = "settings_call_forwarding_voice_status_unconditional";
        return new ToggleItem()
                .setId(id)
                .setEnabled(available)
                .setBehavior(new ToggleItem.ToggleStatusAction(
                        id,
                        "settings_call_forwarding_voice_target_unconditional",
                        Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_UNCONDITIONAL,
                        SuppServicesSettingsDefinitions.ForwardingMediaType.FW_MEDIA_TYPE_AUDIO
                ));
    }
}
