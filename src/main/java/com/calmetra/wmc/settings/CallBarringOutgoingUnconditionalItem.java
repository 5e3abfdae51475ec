/*
 * Toggle behavior for unconditional outgoing barring. A user toggle writes through
 * SettingsCacheHolder, and a reset reads back. Each call gets a fresh callback holding this item,
 * fragment and adapter. It shares the unconditional setting id with the incoming unconditional
 * item, passing false as the extra argument where that item passes true.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.api.settings.Settings;

import obfuscated.SettingsCacheHolder;
import obfuscated.ToggleItem;

class CallBarringOutgoingUnconditionalItem extends ToggleItem.ToggleBehavior
{
  // Outer reference
  final CallBarringOutgoingUnconditionalFactory owner;

  CallBarringOutgoingUnconditionalItem(CallBarringOutgoingUnconditionalFactory factory,
                                       String settingKey)
  {
    super(settingKey);
    owner = factory;
  }

  @Override
  public void onToggle(Fragment target, BaseAdapter adapter, boolean checked)
  {
    // Base handling completes before the remote write is requested.
    super.onToggle(target, adapter, checked);

    // The write's result is handled in the set callback, which refreshes the whole list when
    // handleResult returns false.
    SettingsCacheHolder.getInstance().setAsyncSettingWithParam(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_UNCONDITIONAL,
                                                      new CallBarringOutgoingUnconditionalSetCallback(this, target, adapter),
                                                      false,
                                                      checked);
  }

  @Override
  public void onReset(Fragment target, BaseAdapter adapter)
  {
    super.onReset(target, adapter);

    // The value read here is applied later, through setState in the get callback.
    SettingsCacheHolder.getInstance().getAsyncSettingWithParam(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_UNCONDITIONAL,
                                                      new CallBarringOutgoingUnconditionalGetCallback(this, target, adapter),
                                                      false);
  }

}
