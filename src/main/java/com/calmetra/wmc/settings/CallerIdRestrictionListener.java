/*
 * Links a list setting to the stored OIR override. Picking a row stores the enum value at that
 * position. The selected row is found by looking up the stored value in the same list.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.OIROverride;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

class CallerIdRestrictionListener extends ListItem.ListItemBehavior
{
	final CallerIdRestrictionSetting parent;
	/**
	 * Holds the OIR override values in the same order as the option labels, so a row position maps
	 * straight to one value.
	 */
	final List items;

	CallerIdRestrictionListener(CallerIdRestrictionSetting parent, List items)
	{
		super();
		this.parent = parent;
		this.items = items;
	}

	@Override
	public void onItemSelected(Fragment fragment, BaseAdapter adapter, int position)
	{
		AppPreferences.setOirOverride((OIROverride) items.get(position));
	}

	@Override
	public int getSelectedIndex()
	{
		OIROverride caller = AppPreferences.getOirOverride();
		// indexOf gives -1 when the stored override is not in the list.
		return items.indexOf(caller);
	}
}
