/*
 * Behavior for the caller id entry whose custom bind hook does nothing. Binding therefore adds no
 * content or listeners to the row.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import obfuscated.CustomItem;

class CallerIdSettingListener extends CustomItem.CustomItemBehavior
{
  // Outer reference
  final CallerIdSettingFactory owner;

  CallerIdSettingListener(CallerIdSettingFactory factory)
  {
    owner = factory;
  }

  @Override
  public void onCustomBind(Fragment target, BaseAdapter adapter, CustomItem current)
  {
    // No custom binding
  }
}
