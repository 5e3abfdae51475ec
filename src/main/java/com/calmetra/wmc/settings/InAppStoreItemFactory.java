/*
 * Builds the "setting_inapp_store" item, enabled only when the cached store catalogue URL is
 * neither null nor empty at creation; InAppStoreItemAction is its behavior.
 */
package com.calmetra.wmc.settings;

import android.text.TextUtils;

import com.calmetra.wmc.config.ConfigurationCache;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class InAppStoreItemFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem()
                .setId("setting_inapp_store")
                .setEnabled(!TextUtils.isEmpty(
                        ConfigurationCache.INSTANCE.getStoreCatalogueUrl()))
                .setBehavior(new InAppStoreItemAction(this));
    }
}
