package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

/**
 * Phone-number entry for the not-registered video forwarding target.
 */
final class CallForwardingVideoTargetNotRegisteredItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Same any-service visibility as its toggle.
        boolean adminSettingsOn = CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled();

        // The second callback id must equal the id set in
        // CallForwardingVideoStatusNotRegisteredItem so the two stay paired.
        return new TextItem()
                .setId("settings_call_forwarding_video_target_not_registered")
                .setPhoneNumberInput(true)
                .setDialogMessage(COMLib.getContext().getString(R.string.calls_supp_services_target_dialog_message))
                .setVisible(adminSettingsOn)
                .setBehavior(new TextItem.TextTargetAction("settings_call_forwarding_video_target_not_registered", "settings_call_forwarding_video_status_not_registered"));
    }
}
