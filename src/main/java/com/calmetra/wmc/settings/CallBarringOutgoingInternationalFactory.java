/*
 * Builds the toggle entry for outgoing international call barring. It is enabled when any of five
 * capability flags is set. Its behavior object uses the same id string as its key for the remote
 * read and write.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallBarringOutgoingInternationalFactory implements SettingsManagerImpl.SettingFactory
{
  @Override
  public SettingsItem createSetting()
  {
    // Keep the two copies of the id literal identical. If none of the flags is set, the item is
    // still built, with setEnabled(false).
    return new ToggleItem().setId("settings_call_barring_outgoing_international")
                              .setEnabled(CapabilityFlags.isVoipCallsListenerEnabled()
                                          || CapabilityFlags.isBreakoutLiveEnabled()
                                          || CapabilityFlags.isBreakoutEnabled()
                                          || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                                          || CapabilityFlags.isBreakoutImageEnabled())
                              .setBehavior(new CallBarringOutgoingInternationalItem(this, "settings_call_barring_outgoing_international"));
  }
}
