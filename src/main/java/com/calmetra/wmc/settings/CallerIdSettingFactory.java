/*
 * Builds the custom entry for showing the caller id. It is gated on the same five capability flags
 * as the call barring toggles, with any one of them enabling it. Its behavior object is given this
 * factory.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class CallerIdSettingFactory implements SettingsManagerImpl.SettingFactory
{
  @Override
  public SettingsItem createSetting()
  {
    // With all flags false, the entry is still built, with setEnabled(false).
    return new CustomItem().setId("setting_show_my_caller_id")
                            .setEnabled(CapabilityFlags.isVoipCallsListenerEnabled()
                                        || CapabilityFlags.isBreakoutLiveEnabled()
                                        || CapabilityFlags.isBreakoutEnabled()
                                        || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                                        || CapabilityFlags.isBreakoutImageEnabled())
                            .setBehavior(new CallerIdSettingListener(this));
  }
}
