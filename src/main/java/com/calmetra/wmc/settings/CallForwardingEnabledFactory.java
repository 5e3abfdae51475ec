/*
 * Builds the call-forwarding-enabled toggle row, with CallForwardingEnabledAction as its behavior.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallForwardingEnabledFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // The row is enabled if any of the five capability flags is on. Otherwise it is built
        // disabled.
        final boolean available = CapabilityFlags.isVoipCallsListenerEnabled()
                || CapabilityFlags.isBreakoutLiveEnabled()
                || CapabilityFlags.isBreakoutEnabled()
                || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                || CapabilityFlags.isBreakoutImageEnabled();

        // This id is also handed to the action as its key.
        final String id = "settings_call_forwarding_enabled";
        return new ToggleItem()
                .setId(id)
                .setEnabled(available)
                .setBehavior(new CallForwardingEnabledAction(this, id));
    }
}
