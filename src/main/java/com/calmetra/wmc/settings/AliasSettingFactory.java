/*
 * Builds the alias text setting: single-line person-name input, capped at 32 characters, with each
 * word capitalised, whose edits go to AliasSettingItem.
 */
package com.calmetra.wmc.settings;

import android.text.InputType;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

final class AliasSettingFactory implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting() {
		return new TextItem().setId("setting_alias").setMaxLength(32).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
				.setBehavior(new AliasSettingItem(this));
	}
}
