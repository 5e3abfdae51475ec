package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

/**
 * Phone-number entry for the voice no-answer forwarding target.
 */
final class CallForwardingVoiceTargetNoAnswerItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Uses the same any-service test as its status toggle, so both show or hide together.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // The second callback id names CallForwardingVoiceStatusNoAnswerItem; keep the two ids in
        // step.
        return new TextItem()
                .setId("settings_call_forwarding_voice_target_no_answer")
                .setPhoneNumberInput(true)
                .setDialogMessage(COMLib.getContext().getString(R.string.calls_supp_services_target_dialog_message))
                .setVisible(adminSettingsOn)
                .setBehavior(new TextItem.TextTargetAction("settings_call_forwarding_voice_target_no_answer", "settings_call_forwarding_voice_status_no_answer"));
    }
}
