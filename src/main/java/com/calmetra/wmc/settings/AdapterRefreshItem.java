/*
 * When onSettingChanged is called for the key handed to the superclass, tells the given adapter
 * its data changed so the list redraws its rows.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

final class AdapterRefreshItem extends SettingListener
{
  AdapterRefreshItem(String settingKey)
  {
    super(settingKey);
  }

  @Override
  public void onSettingChanged(BaseAdapter adapter)
  {
    adapter.notifyDataSetChanged();
  }
}
