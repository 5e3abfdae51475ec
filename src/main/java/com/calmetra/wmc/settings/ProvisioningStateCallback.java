/*
 * SimSwapSettingItem.onBind subscribes this callback for service state changes. It ignores the new
 * state and its int argument, and passes the fragment and adapter captured at bind time to
 * SettingsBindings.refreshAdapterOnUi.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;

class ProvisioningStateCallback implements ServiceManagerAPI.StateChangedEventCallback
{
    final SimSwapSettingItem item;
    final Fragment fragment;
    final BaseAdapter adapter;

    ProvisioningStateCallback(SimSwapSettingItem item, Fragment fragment, BaseAdapter adapter) {
        this.item = item;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onStateChanged(ServiceManagerData.State state, int i)
    {
        SettingsBindings.refreshAdapterOnUi(fragment, adapter);
    }
}
