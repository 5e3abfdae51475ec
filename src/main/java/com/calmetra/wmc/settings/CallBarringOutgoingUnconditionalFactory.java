/*
 * Builds the toggle entry for unconditional outgoing call barring. The entry is enabled when at
 * least one of five capability flags is set. Its behavior object is keyed by the same id string
 * and performs the remote read and write.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallBarringOutgoingUnconditionalFactory implements SettingsManagerImpl.SettingFactory
{
  @Override
  public SettingsItem createSetting()
  {
    // The literal is used as both item id and behavior key, so change both together. If all flags
    // are false, the item is created with setEnabled(false).
    return new ToggleItem().setId("settings_call_barring_outgoing_unconditional")
                              .setEnabled(CapabilityFlags.isVoipCallsListenerEnabled()
                                          || CapabilityFlags.isBreakoutLiveEnabled()
                                          || CapabilityFlags.isBreakoutEnabled()
                                          || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                                          || CapabilityFlags.isBreakoutImageEnabled())
                              .setBehavior(new CallBarringOutgoingUnconditionalItem(this, "settings_call_barring_outgoing_unconditional"));
  }
}
