/*
 * Builds the call-waiting toggle row, visible when the calls auto-accept capability flag is on,
 * with CallWaitingToggleListener handling its checked state.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallWaitingSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Sampled once per createSetting call.
        boolean callWaitingOption = CapabilityFlags.isCallsAutoAcceptEnabled();
        return new ToggleItem().setId("setting_call_waiting_enable")
                .setVisible(callWaitingOption)
                .setBehavior(new CallWaitingToggleListener(this));
    }
}
