package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

/**
 * Phone-number entry for the no-answer video forwarding target.
 */
final class CallForwardingVideoTargetNoAnswerItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Same visibility test as the paired toggle.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // The second callback id must equal the id of CallForwardingVideoStatusNoAnswerItem.
        return new TextItem()
                .setId("settings_call_forwarding_video_target_no_answer")
                .setPhoneNumberInput(true)
                .setDialogMessage(COMLib.getContext().getString(R.string.calls_supp_services_target_dialog_message))
                .setVisible(adminSettingsOn)
                .setBehavior(new TextItem.TextTargetAction("settings_call_forwarding_video_target_no_answer", "settings_call_forwarding_video_status_no_answer"));
    }
}
