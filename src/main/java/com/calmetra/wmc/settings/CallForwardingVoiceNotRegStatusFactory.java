/*
 * Builds the toggle for forwarding voice calls when the phone is not registered. Its
 * ToggleStatusAction receives this row's id, the id of its target row, the not-registered
 * forwarding type, and the audio media type.
 */
package com.calmetra.wmc.settings;

import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallForwardingVoiceNotRegStatusFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // The row is enabled when at least one of the five capability flags is on. When none is
        // on, it is still built but disabled.
        final boolean available = CapabilityFlags.isVoipCallsListenerEnabled()
                || CapabilityFlags.isBreakoutLiveEnabled()
                || CapabilityFlags.isBreakoutEnabled()
                || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                || CapabilityFlags.isBreakoutImageEnabled();

        // This row id is passed as the first argument to ToggleStatusAction, and the second
        // argument names the target row it is paired with. A target row must use exactly that
        // second id.
        final String id = "settings_call_forwarding_voice_status_not_registered";

        return new ToggleItem()
                .setId(id)
                .setEnabled(available)
                .setBehavior(new ToggleItem.ToggleStatusAction(
                        id,
                        "settings_call_forwarding_voice_target_not_registered",
                        Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NOT_REGISTERED,
                        SuppServicesSettingsDefinitions.ForwardingMediaType.FW_MEDIA_TYPE_AUDIO
                ));
    }
}
