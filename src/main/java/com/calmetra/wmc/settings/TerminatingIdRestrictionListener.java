/*
 * Links a list setting to the stored TIR override. Picking a row stores the enum value at that
 * position. The selected row is found by looking up the stored value in the same list.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.TIROverride;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

class TerminatingIdRestrictionListener extends ListItem.ListItemBehavior
{
	final TerminatingIdRestrictionSetting parent;
	/**
	 * Holds the TIR override values in the same order as the option labels, so a row position maps
	 * straight to one value.
	 */
	final List items;

	TerminatingIdRestrictionListener(TerminatingIdRestrictionSetting parent,
			List items)
	{
		super();
		this.parent = parent;
		this.items = items;
	}

	@Override
	public void onItemSelected(Fragment fragment, BaseAdapter adapter, int position)
	{
		AppPreferences.setTirOverride((TIROverride) items.get(position));
	}

	@Override
	public int getSelectedIndex()
	{
		TIROverride caller = AppPreferences.getTirOverride();
		// indexOf gives -1 when the stored override is not in the list.
		return items.indexOf(caller);
	}
}
