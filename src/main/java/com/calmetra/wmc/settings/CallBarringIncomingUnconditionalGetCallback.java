/*
 * Finishes an asynchronous read of unconditional incoming barring. The boolean result is stored on
 * the owning toggle before the owner judges the result code, and a false from handleResult makes
 * the owner reload its state. This variant also logs the received state, not just the result.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;

class CallBarringIncomingUnconditionalGetCallback implements SettingsAPI.GetAsyncSettingCallback
{
  // Outer reference
  final CallBarringIncomingUnconditionalItem owner;
  final Fragment                             fragment;
  final BaseAdapter                          adapter;

  CallBarringIncomingUnconditionalGetCallback(CallBarringIncomingUnconditionalItem item,
                                              Fragment target, BaseAdapter adp)
  {
    owner = item;
    fragment = target;
    adapter = adp;
  }

  @Override
  public void onAsyncSettingGet(Settings.SettingId id, AsyncSettingActionResponse response, Object state)
  {
    // The state is cast to Boolean. A non-Boolean throws here, and a null gets through the cast.
    onStateLoaded(id, response, (Boolean) state);
  }

  public void onStateLoaded(Settings.SettingId id, AsyncSettingActionResponse response, Boolean state)
  {
    // With a null state the log line reads "state : null", and the booleanValue call after it
    // throws NullPointerException.
    ReportManagerAPI.debug("SettingsInitializer",
                           "AsyncToggleSettingAction | " + owner.settingKey
                                                              + " | onAsyncSettingGet : "
                                                              + response.getResult() + " state : "
                                                              + state);
    // Set the state
    owner.setState(state.booleanValue());

    // The toggle already holds the fetched value; when handleResult returns false, reloadState
    // gets the fragment and adapter captured at construction.
    if (!owner.handleResult(response.getResult(), fragment, true))
    {
      // Reload state
      owner.reloadState(fragment, adapter);
    }
  }
}
