/*
 * Creates the my-number custom item with its title and gives SimSwapSettingItem a fresh map. The
 * item keeps the event callbacks of its current bind in that map.
 */
package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;

import java.util.HashMap;
import java.util.Map;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class MyNumberSettingFactory implements SettingsManagerImpl.SettingFactory
{
	@Override
    public SettingsItem createSetting() {
		final Map callbackHolder = new HashMap();
		return new CustomItem().setId("setting_my_number")
				.setTitleResId(R.string.setting_my_number_title)
				.setBehavior(new SimSwapSettingItem(this, callbackHolder));
	}
}
