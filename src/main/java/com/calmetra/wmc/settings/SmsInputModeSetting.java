/*
 * Builds the SMS input mode list with exactly two options, GSM then automatic. It is enabled only
 * when SMS interception is available.
 */
package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.ChatEnums.SmsSendMode;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

final class SmsInputModeSetting implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting()
	{
		// Modes and labels are added in pairs, so each position in one list matches the same
		// position in the other. The listener receives the modes, and the item receives the
		// labels.
		List<SmsSendMode> availableModes = new ArrayList<ChatEnums.SmsSendMode>();
		List<String> availableInputModes = new ArrayList<String>();

		// Fill with GSM input mode
		availableModes.add(SmsSendMode.GSM);
		availableInputModes.add(WmcApplication.getContext().getString(
				R.string.dialog_sms_inputmode_gsm));

		// Fill with Automatic input mode
		availableModes.add(SmsSendMode.AUTOMATIC);
		availableInputModes.add(WmcApplication.getContext().getString(
				R.string.dialog_sms_inputmode_auto));

		return new ListItem()
				.setId("setting_sms_inputmode")
				.setEnabled(CapabilityFlags.isSmsInterceptAvailable())
				.setOptions(availableInputModes)
				.setBehavior(new SmsInputModeListener(this, availableModes));
	}
}
