/*
 * Builds the call ringtone custom item, enabled when any one of three capability flags is set, and
 * attaches a CallRingtoneCallback that keeps this factory as its owner.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class CallRingtoneFactory implements SettingsManagerImpl.SettingFactory {

  @Override
  public SettingsItem createSetting() {
    return new CustomItem()
        .setId("setting_notification_ringtone_calls")
        .setEnabled(CapabilityFlags.isVoipCallsListenerEnabled()
            || CapabilityFlags.isBreakoutLiveEnabled()
            || CapabilityFlags.isBreakoutEnabled())
        .setBehavior(new CallRingtoneCallback(this));
  }
}
