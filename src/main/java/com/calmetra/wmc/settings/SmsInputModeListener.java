/*
 * Links the SMS input mode list to the stored SmsSendMode. Choosing a row stores the mode at that
 * position, and the selected row is found by looking up the stored mode in the list.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.ChatEnums.SmsSendMode;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

class SmsInputModeListener extends ListItem.ListItemBehavior
{
	final SmsInputModeSetting parent;
	final List items;

	SmsInputModeListener(SmsInputModeSetting parent, List items)
	{
		super();
		this.parent = parent;
		this.items = items;
	}

	@Override
	public void onItemSelected(Fragment fragment, BaseAdapter adapter, int position)
	{
		AppPreferences.setSmsInputMode((SmsSendMode) items.get(position));
	}

	@Override
	public int getSelectedIndex()
	{
		SmsSendMode smsInputMode = AppPreferences.getSmsInputMode();
		// Returns -1 when the stored mode is not one of the listed modes.
		return items.indexOf(smsInputMode);
	}

	@Override
	public boolean isEnabled()
	{
		// The row is enabled when the messaging service is on or this app is the default SMS app.
		// This is checked on each call, not once when the item is built.
		return CapabilityFlags.isMessagingServiceEnabled()
				|| KitKatHelper
						.isDefaultSmsApp(WmcApplication.getContext());
	}
}
