/*
 * Marks a setting key whose value SettingsAPI returns or stores in the same call, without a
 * callback; Param1 and Param2 only type the extra arguments those calls accept.
 */
package com.dortatra.wcl.api.settings;

public class SyncSettingKey<TValueType, Param1, Param2> extends SettingKey<TValueType> {

    protected SyncSettingKey(Settings.SettingId id, SettingValue.Type valueType) {
        super(id, valueType);
    }

    protected SyncSettingKey(Settings.SettingId id, SettingValue.Type valueType, Class<TValueType> clazz) {
        super(id, valueType, clazz);
    }
}
