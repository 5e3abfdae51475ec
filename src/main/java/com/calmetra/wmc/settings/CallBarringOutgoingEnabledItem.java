/*
 * Toggle behavior for outgoing call barring enabled. A user toggle writes the value through
 * SettingsCacheHolder, and a reset reads it back. Each request carries a new callback bound to
 * this item, fragment and adapter. It uses the same setting id as the incoming enabled item,
 * distinguished only by passing false instead of true as the extra argument.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.api.settings.Settings;

import obfuscated.SettingsCacheHolder;
import obfuscated.ToggleItem;

class CallBarringOutgoingEnabledItem extends ToggleItem.ToggleBehavior
{
  // Outer reference
  final CallBarringOutgoingEnabledFactory owner;

  CallBarringOutgoingEnabledItem(CallBarringOutgoingEnabledFactory factory,
                                 String settingKey)
  {
    super(settingKey);
    owner = factory;
  }

  @Override
  public void onToggle(Fragment target, BaseAdapter adapter, boolean checked)
  {
    // Base toggle handling runs before the write is sent.
    super.onToggle(target, adapter, checked);

    // The write's outcome arrives in the set callback, which refreshes the whole list when
    // handleResult returns false.
    SettingsCacheHolder.getInstance().setAsyncSettingWithParam(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_ENABLED,
                                                      new CallBarringOutgoingEnabledSetCallback(this, target, adapter),
                                                      false,
                                                      checked);
  }

  @Override
  public void onReset(Fragment target, BaseAdapter adapter)
  {
    super.onReset(target, adapter);

    // The read value reaches the toggle later, through setState in the get callback.
    SettingsCacheHolder.getInstance().getAsyncSettingWithParam(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_ENABLED,
                                                      new CallBarringOutgoingEnabledGetCallback(this, target, adapter),
                                                      false);
  }
}
