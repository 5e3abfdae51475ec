/*
 * Toggle behavior for outgoing international barring. A toggle writes and a reset reads through
 * SettingsCacheHolder, without the extra boolean argument. Unlike the other call barring items,
 * its results go to the generic ToggleSetCallback and ToggleGetCallback, each given this item,
 * fragment and adapter.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.api.settings.Settings;

import obfuscated.SettingsCacheHolder;
import obfuscated.ToggleItem;

class CallBarringOutgoingInternationalItem extends ToggleItem.ToggleBehavior
{
  // Outer reference
  final CallBarringOutgoingInternationalFactory owner;

  CallBarringOutgoingInternationalItem(CallBarringOutgoingInternationalFactory factory,
                                       String settingKey)
  {
    super(settingKey);
    owner = factory;
  }

  @Override
  public void onToggle(Fragment target, BaseAdapter adapter, boolean checked)
  {
    // The superclass handler runs before the write request.
    super.onToggle(target, adapter, checked);

    SettingsCacheHolder.getInstance().setAsyncSetting(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_INTERNATIONAL,
                                                      new ToggleSetCallback(this, target, adapter),
                                                      checked);
  }

  @Override
  public void onReset(Fragment target, BaseAdapter adapter)
  {
    super.onReset(target, adapter);

    // The fetched value is handled by ToggleGetCallback once the read completes.
    SettingsCacheHolder.getInstance().getAsyncSetting(settingKey,
                                                      Settings.SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_INTERNATIONAL,
                                                      new ToggleGetCallback(this, target, adapter));
  }
}
