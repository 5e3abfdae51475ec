/*
 * Backs the in-chat sound toggle with an app preference, reading and writing that preference
 * directly.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class InChatSoundCallback extends ToggleItem.ToggleSettingCallback {

  final InChatSoundSettingFactory owner;

  InChatSoundCallback(InChatSoundSettingFactory factory) {
    super();
    owner = factory;
  }

  @Override
  public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
    AppPreferences.setNotificationInChatPlaySound(enabled);
  }

  @Override
  public boolean isChecked() {
    return AppPreferences.isNotificationInChatPlaySound();
  }

  /**
   * The toggle can be used only while foreground notifications are on. Turning those off does not
   * change the stored sound preference.
   */
  @Override
  public boolean isEnabled() {
    return AppPreferences.isNotificationForeground();
  }
}
