/*
 * Builds the toggle entry for incoming call barring while roaming. It is gated on the same five
 * capability flags as the other call barring entries, with at least one required for the entry to
 * be enabled. Its behavior object carries the same id string as its key.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallBarringIncomingRoamingFactory implements SettingsManagerImpl.SettingFactory
{
  @Override
  public SettingsItem createSetting()
  {
    // Item id and behavior key use the same literal; change both together. All flags false still
    // yields an item, built with setEnabled(false).
    return new ToggleItem().setId("settings_call_barring_incoming_roaming")
                              .setEnabled(CapabilityFlags.isVoipCallsListenerEnabled()
                                          || CapabilityFlags.isBreakoutLiveEnabled()
                                          || CapabilityFlags.isBreakoutEnabled()
                                          || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                                          || CapabilityFlags.isBreakoutImageEnabled())
                              .setBehavior(new CallBarringIncomingRoamingItem(this, "settings_call_barring_incoming_roaming"));
  }
}
