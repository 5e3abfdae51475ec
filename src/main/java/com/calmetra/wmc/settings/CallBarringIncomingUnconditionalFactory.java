/*
 * Builds the toggle entry for unconditional incoming call barring. It is enabled when any one of
 * five capability flags is set. Its behavior object is keyed by the same id string and performs
 * the remote read and write.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallBarringIncomingUnconditionalFactory implements SettingsManagerImpl.SettingFactory
{
  @Override
  public SettingsItem createSetting()
  {
    // The literal serves as both item id and behavior key and must match in both places. When
    // every flag is false, the item is created with setEnabled(false).
    return new ToggleItem().setId("settings_call_barring_incoming_unconditional")
                              .setEnabled(CapabilityFlags.isVoipCallsListenerEnabled()
                                          || CapabilityFlags.isBreakoutLiveEnabled()
                                          || CapabilityFlags.isBreakoutEnabled()
                                          || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                                          || CapabilityFlags.isBreakoutImageEnabled())
                              .setBehavior(new CallBarringIncomingUnconditionalItem(this, "settings_call_barring_incoming_unconditional"));
  }
}
