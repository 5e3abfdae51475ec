/*
 * SimSwapSettingItem.onBind subscribes this callback for SIM card swap changes. It ignores the new
 * swap state and forwards that bind's fragment and adapter to SettingsBindings.refreshAdapterOnUi,
 * as ProvisioningStateCallback does for service state.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;

class SimSwapStateCallback implements ServiceManagerAPI.SIMCardSwapStateChangedEventCallback
{
    final SimSwapSettingItem item;
    final Fragment fragment;
    final BaseAdapter adapter;

    SimSwapStateCallback(SimSwapSettingItem item, Fragment fragment, BaseAdapter adapter) {
        this.item = item;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onSIMCardSwapStateChanged(ServiceManagerData.SIMCardSwapState simCardSwapState)
    {
        SettingsBindings.refreshAdapterOnUi(fragment, adapter);
    }
}
