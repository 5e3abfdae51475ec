/*
 * Setting listener registered under the id passed to the superclass; any change to that setting
 * makes the adapter rebind its rows through notifyDataSetChanged.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

final class AdapterRefreshListener extends SettingListener
{
    AdapterRefreshListener(String id)
    {
        super(id);
    }


    @Override
    public void onSettingChanged(BaseAdapter adapter)
    {
        // just refresh the list
        adapter.notifyDataSetChanged();
    }
}
