/*
 * Marks a setting key whose value SettingsAPI reads and writes through callbacks; Param1 and
 * Param2 only type the extra arguments those calls accept.
 */
package com.dortatra.wcl.api.settings;

public class AsyncSettingKey<TValueType, Param1, Param2> extends SettingKey<TValueType> {

    protected AsyncSettingKey(Settings.SettingId id, SettingValue.Type valueType) {
        super(id, valueType);
    }

    protected AsyncSettingKey(Settings.SettingId id, SettingValue.Type valueType, Class<TValueType> clazz) {
        super(id, valueType, clazz);
    }
}
