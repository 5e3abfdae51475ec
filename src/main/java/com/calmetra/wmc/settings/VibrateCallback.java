/*
 * Backs the vibrate toggle with an app preference, reading and writing that preference directly.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class VibrateCallback extends ToggleItem.ToggleSettingCallback {

  final VibrateSettingFactory owner;

  VibrateCallback(VibrateSettingFactory factory) {
    super();
    owner = factory;
  }

  @Override
  public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
    AppPreferences.setNotificationVibrate(enabled);
  }

  @Override
  public boolean isChecked() {
    return AppPreferences.isNotificationVibrate();
  }

  /**
   * The toggle can be changed while either background or foreground notifications are on. With
   * both off it is disabled, but the stored vibrate value stays as it was.
   */
  @Override
  public boolean isEnabled() {
    return AppPreferences.isNotificationBackground() || AppPreferences.isNotificationForeground();
  }
}
