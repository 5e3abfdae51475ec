/*
 * Builds the editable text row for the voice forwarding target used when the phone is not
 * reachable. Its TextTargetAction receives this row's id and the id of the matching status toggle.
 */
package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

final class CallForwardingVoiceNotReachTargetFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // The row is enabled if any of the five capability flags is set, and disabled otherwise.
        final boolean available = CapabilityFlags.isVoipCallsListenerEnabled()
                || CapabilityFlags.isBreakoutLiveEnabled()
                || CapabilityFlags.isBreakoutEnabled()
                || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                || CapabilityFlags.isBreakoutImageEnabled();

        // This id must stay equal to the partner id given in
        // CallForwardingVoiceNotReachStatusFactory, and the partner id passed below equals that
        // factory's row id.
        final String id = "settings_call_forwarding_voice_target_not_reachable";
        return new TextItem()
                .setId(id)
                .setEditable(true)
                .setSubtitle(COMLib.getContext().getString(R.string.calls_supp_services_target_dialog_message))
                .setEnabled(available)
                .setBehavior(new TextItem.TextTargetAction(
                        id,
                        "settings_call_forwarding_voice_status_not_reachable"
                ));
    }
}
