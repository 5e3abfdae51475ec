/*
 * Listener for the setting id passed to its superclass. Any change of that setting triggers
 * notifyDataSetChanged on the given adapter.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

final class ItemRefreshListener extends SettingListener
{
    ItemRefreshListener(String id)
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
