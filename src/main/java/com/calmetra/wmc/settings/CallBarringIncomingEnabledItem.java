/*
 * Toggle behavior for incoming call barring enabled. A user toggle writes the new value through
 * SettingsCacheHolder, and a reset reads it back. Each request gets a fresh callback holding this
 * item, the fragment and the adapter. The extra true argument on both calls separates this item
 * from the outgoing variant, which uses the same setting id with false.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.api.settings.Settings;

import obfuscated.SettingsCacheHolder;
import obfuscated.ToggleItem;

class CallBarringIncomingEnabledItem extends ToggleItem.ToggleBehavior
{
  // Outer reference
  final CallBarringIncomingEnabledFactory owner;

  CallBarringIncomingEnabledItem(CallBarringIncomingEnabledFactory factory,
                                 String settingKey)
  {
    super(settingKey);
    owner = factory;
  }

  @Override
  public void onToggle(Fragment target, BaseAdapter adapter, boolean checked)
  {
    // The superclass handler runs first, before the write request is issued.
    super.onToggle(target, adapter, checked);

    // The outcome arrives later in the set callback, which refreshes the whole list when
    // handleResult returns false.
    SettingsCacheHolder.getInstance().setAsyncSettingWithParam(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_ENABLED,
                                                      new CallBarringIncomingEnabledSetCallback(this, target, adapter),
                                                      true,
                                                      checked);
  }

  @Override
  public void onReset(Fragment target, BaseAdapter adapter)
  {
    super.onReset(target, adapter);

    // The value read here reaches the toggle later, through setState in the get callback.
    SettingsCacheHolder.getInstance().getAsyncSettingWithParam(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_ENABLED,
                                                      new CallBarringIncomingEnabledGetCallback(this, target, adapter),
                                                      true);
  }
}
