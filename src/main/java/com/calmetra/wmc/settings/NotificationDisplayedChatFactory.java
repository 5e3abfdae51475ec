package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class NotificationDisplayedChatFactory implements SettingsManagerImpl.SettingFactory
{
  @Override
  public SettingsItem createSetting()
  {
    // The entry is enabled exactly when the single recent chat capability flag is set.
    return new ToggleItem().setId("setting_notification_displayed_chat")
            .setEnabled(CapabilityFlags.isRecentSingleChatEnabled())
            .setBehavior(new NotificationDisplayedChatToggleListener(this));
  }
}
