/*
 * Builds the settings row for international-exhc outgoing call barring as a toggle, with
 * CallBarringIntlExhcAction as its behavior.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallBarringIntlExhcFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // The row is enabled when any one of the five capability flags is on. With all five off,
        // the row is still built but disabled.
        final boolean available = CapabilityFlags.isVoipCallsListenerEnabled()
                || CapabilityFlags.isBreakoutLiveEnabled()
                || CapabilityFlags.isBreakoutEnabled()
                || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                || CapabilityFlags.isBreakoutImageEnabled();

        // The same id is given to the action as its key.
        final String id = "settings_call_barring_outgoing_international_exhc";
        return new ToggleItem()
                .setId(id)
                .setEnabled(available)
                .setBehavior(new CallBarringIntlExhcAction(this, id));
    }
}
