/*
 * Builds the dial-tone toggle item without calling setEnabled and attaches a DialtonesCallback.
 */
package com.calmetra.wmc.settings;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class DialtonesSettingFactory implements SettingsManagerImpl.SettingFactory {

  @Override
  public SettingsItem createSetting() {
    return new ToggleItem().setId("setting_notification_dialtones")
            .setBehavior(new DialtonesCallback(this));
  }
}
