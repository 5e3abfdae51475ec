/*
 * Registry and lookup contract for settings items. Items are registered by id with either a
 * factory or a listener, then looked up by id, group or request code, and state changes are
 * reported to SettingsManager.SettingsListener callbacks.
 */
package com.calmetra.wmc.settings;

import java.util.List;

import obfuscated.SettingListener;
import obfuscated.SettingsItem;

public interface SettingsStore {

    void registerSetting(String id, SettingsManagerImpl.SettingFactory factory);

    void registerSetting(String id, SettingListener listener);

    void addItems(List<SettingsItem> items);

    boolean getBooleanSetting(String name);

    List<SettingsItem> getChildSettings(String group);

    int getRequestCode(String id);

    int getIntSetting(String settingId);

    boolean isCategory(String name);

    SettingsItem getSetting(String id);

    boolean isReady();

    SettingsItem getSettingByRequestCode(int index);

    void addListener(SettingsManager.SettingsListener listener);

    void removeListener(SettingsManager.SettingsListener listener);

    void bindSetting(String id);

    boolean hasSetting(String id);
}
