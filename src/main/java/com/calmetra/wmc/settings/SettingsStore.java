package com.calmetra.wmc.settings;

import java.util.List;

import obfuscated.SettingListener;
import obfuscated.SettingsItem;

/**
 * Contract of the store SettingsManager.getInstance() hands out, created there as
 * SettingsManagerImpl.
 */
public interface SettingsStore {

    /**
     * The *ItemFactory classes here implement SettingsManagerImpl.SettingFactory for use with
     * this.
     */
    void addItemFactory(String id, SettingsManagerImpl.SettingFactory factory);

    void addItemWithHandler(String id, SettingListener listener);

    void addItems(List<SettingsItem> items);

    boolean getBooleanValue(String name);

    List<SettingsItem> getItemsByGroup(String group);

    int getIntValue(String id);

    int getIntSetting(String settingId);

    boolean isEnabled(String name);

    SettingsItem getItemById(String id);

    boolean isLoaded();

    SettingsItem getItemAt(int index);

    void addSettingsListener(SettingsManager.SettingsListener listener);

    void removeSettingsListener(SettingsManager.SettingsListener listener);

    void removeItem(String id);

    boolean hasItem(String id);
}
