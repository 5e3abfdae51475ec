/*
 * Finishes an asynchronous write of the roaming barring setting. It logs the result code and hands
 * it to the owning toggle. If handleResult returns false, it refreshes every item in the list
 * adapter. The fragment and adapter are the ones current when the user toggled.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;

import com.calmetra.wmc.settings.ui.SettingsListAdapter;

class CallBarringIncomingRoamingSetCallback implements SettingsAPI.SetAsyncSettingCallback
{
  // Outer reference
  final CallBarringIncomingRoamingItem owner;
  final Fragment                             fragment;
  final BaseAdapter                          adapter;

  CallBarringIncomingRoamingSetCallback(CallBarringIncomingRoamingItem item,
                                        Fragment target, BaseAdapter adp)
  {
    owner = item;
    fragment = target;
    adapter = adp;
  }

  @Override
  public void onAsyncSettingSet(Settings.SettingId id, AsyncSettingActionResponse response)
  {
    ReportManagerAPI.debug("SettingsInitializer",
                           "AsyncToggleSettingAction | " + owner.settingKey
                                                              + " | onStateChanged | onAsyncSettingSet "
                                                              + response.getResult());
    // The cast to SettingsListAdapter happens only when handleResult returns false; an adapter of
    // another type throws ClassCastException there. This path refreshes all rows, while a failed
    // read reloads only this toggle.
    if (!owner.handleResult(response.getResult(), fragment, true))
    {
      // Refresh all items on the same fragment
      ((SettingsListAdapter) adapter).refreshAll();
    }
  }
}
