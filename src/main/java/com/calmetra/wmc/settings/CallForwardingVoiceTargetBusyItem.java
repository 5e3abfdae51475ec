package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

/**
 * Phone-number entry for the voice busy forwarding target.
 */
final class CallForwardingVoiceTargetBusyItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Any one supported supplementary service shows it.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // The dialog text is read from resources on each call; the second callback id must be the
        // id of CallForwardingVoiceStatusBusyItem.
        return new TextItem()
                .setId("settings_call_forwarding_voice_target_busy")
                .setPhoneNumberInput(true)
                .setDialogMessage(COMLib.getContext().getString(R.string.calls_supp_services_target_dialog_message))
                .setVisible(adminSettingsOn)
                .setBehavior(new TextItem.TextTargetAction("settings_call_forwarding_voice_target_busy", "settings_call_forwarding_voice_status_busy"));
    }
}
