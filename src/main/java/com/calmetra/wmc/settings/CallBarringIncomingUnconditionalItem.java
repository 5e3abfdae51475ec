/*
 * Toggle behavior for unconditional incoming barring. A toggle writes through SettingsCacheHolder
 * and a reset reads back, each paired with a fresh callback holding this item, fragment and
 * adapter. It shares the unconditional setting id with the outgoing unconditional item, and passes
 * true as the extra argument where that item passes false.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.api.settings.Settings;

import obfuscated.SettingsCacheHolder;
import obfuscated.ToggleItem;

class CallBarringIncomingUnconditionalItem extends ToggleItem.ToggleBehavior
{
  // Outer reference
  final CallBarringIncomingUnconditionalFactory owner;

  CallBarringIncomingUnconditionalItem(CallBarringIncomingUnconditionalFactory factory,
                                       String settingKey)
  {
    super(settingKey);
    owner = factory;
  }

  @Override
  public void onToggle(Fragment target, BaseAdapter adapter, boolean checked)
  {
    // The superclass handler runs before the remote write.
    super.onToggle(target, adapter, checked);

    // The result comes back in the set callback. There, a false from handleResult refreshes the
    // whole list.
    SettingsCacheHolder.getInstance().setAsyncSettingWithParam(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_UNCONDITIONAL,
                                                      new CallBarringIncomingUnconditionalSetCallback(this, target, adapter),
                                                      true,
                                                      checked);
  }

  @Override
  public void onReset(Fragment target, BaseAdapter adapter)
  {
    super.onReset(target, adapter);

    // The value read is applied later, when the get callback calls setState.
    SettingsCacheHolder.getInstance().getAsyncSettingWithParam(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_UNCONDITIONAL,
                                                      new CallBarringIncomingUnconditionalGetCallback(this, target, adapter),
                                                      true);
  }

}
