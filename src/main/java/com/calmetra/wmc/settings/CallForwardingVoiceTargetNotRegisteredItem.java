package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

/**
 * Phone-number entry for the voice "not registered" forwarding target.
 */
final class CallForwardingVoiceTargetNotRegisteredItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Visible if any of the five calling capability flags is set, not only call forwarding.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // The second callback id must equal the id of CallForwardingVoiceStatusNotRegisteredItem,
        // which pairs this target with its toggle.
        return new TextItem()
                .setId("settings_call_forwarding_voice_target_not_registered")
                .setPhoneNumberInput(true)
                .setDialogMessage(COMLib.getContext().getString(R.string.calls_supp_services_target_dialog_message))
                .setVisible(adminSettingsOn)
                .setBehavior(new TextItem.TextTargetAction("settings_call_forwarding_voice_target_not_registered", "settings_call_forwarding_voice_status_not_registered"));
    }
}
