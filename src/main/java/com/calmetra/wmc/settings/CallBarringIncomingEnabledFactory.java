/*
 * Builds the toggle entry for incoming call barring enabled. The entry is enabled when at least
 * one of five capability flags is set. Its behavior object, keyed by the same id string, issues
 * the remote read and write for the setting.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallBarringIncomingEnabledFactory implements SettingsManagerImpl.SettingFactory
{
  @Override
  public SettingsItem createSetting()
  {
    // The id literal appears twice, as item id and behavior key, and the two must stay identical.
    // With all five flags false the item is still built, with setEnabled(false).
    return new ToggleItem().setId("settings_call_barring_incoming_enabled")
                              .setEnabled(CapabilityFlags.isVoipCallsListenerEnabled()
                                          || CapabilityFlags.isBreakoutLiveEnabled()
                                          || CapabilityFlags.isBreakoutEnabled()
                                          || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                                          || CapabilityFlags.isBreakoutImageEnabled())
                              .setBehavior(new CallBarringIncomingEnabledItem(this, "settings_call_barring_incoming_enabled"));
  }
}
