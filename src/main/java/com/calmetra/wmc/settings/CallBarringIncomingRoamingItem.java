/*
 * Toggle behavior for incoming barring while roaming. A toggle writes the new value and a reset
 * reads it, both through SettingsCacheHolder, each with a new callback bound to this item,
 * fragment and adapter. Unlike the enabled and unconditional items, it uses setAsyncSetting and
 * getAsyncSetting without the extra boolean argument.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.api.settings.Settings;

import obfuscated.SettingsCacheHolder;
import obfuscated.ToggleItem;

class CallBarringIncomingRoamingItem extends ToggleItem.ToggleBehavior
{
  // Outer reference
  final CallBarringIncomingRoamingFactory owner;

  CallBarringIncomingRoamingItem(CallBarringIncomingRoamingFactory factory,
                                 String settingKey)
  {
    super(settingKey);
    owner = factory;
  }

  @Override
  public void onToggle(Fragment target, BaseAdapter adapter, boolean checked)
  {
    // Base toggle handling completes before the write is requested.
    super.onToggle(target, adapter, checked);

    SettingsCacheHolder.getInstance().setAsyncSetting(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_ROAMING,
                                                      new CallBarringIncomingRoamingSetCallback(this, target, adapter),
                                                      checked);
  }

  @Override
  public void onReset(Fragment target, BaseAdapter adapter)
  {
    super.onReset(target, adapter);

    // The fetched value is applied later, by setState in the get callback.
    SettingsCacheHolder.getInstance().getAsyncSetting(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_ROAMING,
                                                      new CallBarringIncomingRoamingGetCallback(this, target, adapter));
  }
}
