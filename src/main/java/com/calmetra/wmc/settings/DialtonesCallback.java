/*
 * Backs the dial-tone toggle with the system DTMF_TONE_WHEN_DIALING setting, reading it for the
 * checked state and writing it when the user toggles.
 */
package com.calmetra.wmc.settings;

import android.content.ContentResolver;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.PermissionUtils;

import obfuscated.ToggleItem;

class DialtonesCallback extends ToggleItem.ToggleSettingCallback {

  final DialtonesSettingFactory owner;

  DialtonesCallback(DialtonesSettingFactory factory) {
    super();
    owner = factory;
  }

  @Override
  public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
    ContentResolver contentResolver = WmcApplication.getContext().getContentResolver();
    // Writing system settings needs the write-settings permission. Without it nothing is written,
    // and isChecked keeps returning the previously stored value.
    if (PermissionUtils.canWriteSettings(fragment.getContext())) {
      Settings.System.putInt(contentResolver, Settings.System.DTMF_TONE_WHEN_DIALING, enabled ? 1 : 0);
    }
  }

  @Override
  public boolean isChecked() {
    ContentResolver contentResolver = WmcApplication.getContext().getContentResolver();
    // A missing value defaults to 1, so the toggle reads as on. A stored 1 reads as on, and any
    // other stored value, such as 0, reads as off.
    return Settings.System.getInt(contentResolver, Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
  }
}
