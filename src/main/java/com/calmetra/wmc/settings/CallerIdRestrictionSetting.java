/*
 * Builds the caller ID restriction list setting. It has one option per OIR override value,
 * labelled from a string array resource. The setting is enabled only when at least one of five
 * call-related capabilities is on. The listener gets the enum list, so its positions line up with
 * the labels.
 */
package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.OIROverride;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

final class CallerIdRestrictionSetting implements SettingsManagerImpl.SettingFactory
{
	@SuppressWarnings("ConstantConditions")
	@Override
	public SettingsItem createSetting()
	{
		String[] settingsArray = WmcApplication.getContext().getResources()
				.getStringArray(R.array.dialog_caller_id_restriction);

		List<OIROverride> items = new ArrayList<OIROverride>();
		List<String> items_txt = new ArrayList<String>();
		OIROverride[] values = OIROverride.values();
		for (OIROverride mValue : values)
		{
			items.add(mValue);
			// Labels are picked by ordinal, so the string array must list entries in enum order
			// and hold at least as many entries as the enum has values. A shorter array throws
			// ArrayIndexOutOfBoundsException.
			items_txt.add(settingsArray[mValue.ordinal()]);
		}

		// Enabled when any of these services is enabled
		boolean enabled = false;

		if (CapabilityFlags.isVoipCallsListenerEnabled()
				|| CapabilityFlags.isBreakoutLiveEnabled()
				|| CapabilityFlags.isBreakoutEnabled()
				|| CapabilityFlags.isVoipCallsListenerOnlineEnabled()
				|| CapabilityFlags.isBreakoutImageEnabled())
		{
			enabled = true;
		}

		// The labels go to the item and the matching enum list goes to the listener; both are
		// built in the same loop, so they always have the same length and order.
		return new ListItem()
				.setId("setting_caller_id_restriction")
				.setEnabled(enabled)
				.setOptions(items_txt)
				.setBehavior(new CallerIdRestrictionListener(this, items));
	}
}
