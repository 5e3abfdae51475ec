/*
 * Builds the terminating ID restriction list setting. It has one option per TIR override value,
 * labelled from a string array resource. The setting is enabled only when at least one of five
 * call-related capabilities is on. The listener gets the enum list, so its positions match the
 * labels.
 */
package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.TIROverride;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

final class TerminatingIdRestrictionSetting implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting()
	{
		String[] settingsArray = WmcApplication.getContext().getResources()
				.getStringArray(R.array.dialog_terminating_id_restriction);

		List<TIROverride> items = new ArrayList<TIROverride>();
		List<String> items_txt = new ArrayList<String>();
		TIROverride[] values = TIROverride.values();
		for (TIROverride mValue : values)
		{
			items.add(mValue);
			// Labels are picked by ordinal, so the string array must list entries in enum order
			// and hold at least as many as the enum has values. A shorter array throws
			// ArrayIndexOutOfBoundsException.
			items_txt.add(settingsArray[mValue.ordinal()]);
		}

		boolean enabled = false;

		if (CapabilityFlags.isVoipCallsListenerEnabled()
				|| CapabilityFlags.isBreakoutLiveEnabled()
				|| CapabilityFlags.isBreakoutEnabled()
				|| CapabilityFlags.isVoipCallsListenerOnlineEnabled()
				|| CapabilityFlags.isBreakoutImageEnabled())
		{
			enabled = true;
		}
		// For example, if only the online VoIP calls listener capability is on, the list is still
		// enabled.
		return new ListItem()
				.setId("setting_terminating_restriction_id")
				.setEnabled(enabled)
				.setOptions(items_txt)
				.setBehavior(new TerminatingIdRestrictionListener(this, items));
	}
}
