/*
 * Factory helpers that create SyncSettingKey and AsyncSettingKey instances for a setting id and
 * value type, optionally with a value class that switches on enum conversion. The type parameters
 * are inferred from the assignment target, so a key declaration states its value and parameter
 * types once.
 */
package com.dortatra.wcl.api.settings;

public class SettingKeyUtils {

    protected static <TValueType, Param1, Param2> AsyncSettingKey<TValueType, Param1, Param2> newAsyncKey(Settings.SettingId id, SettingValue.Type valueType) {
        return new AsyncSettingKey<TValueType, Param1, Param2>(id, valueType);
    }

    protected static <TValueType, Param1, Param2> AsyncSettingKey<TValueType, Param1, Param2> newAsyncKey(Settings.SettingId id, SettingValue.Type valueType, Class<TValueType> clazz) {
        return new AsyncSettingKey<TValueType, Param1, Param2>(id, valueType, clazz);
    }

    protected static <TValueType, Param1, Param2> SyncSettingKey<TValueType, Param1, Param2> newSyncKey(Settings.SettingId id, SettingValue.Type valueType) {
        return new SyncSettingKey<TValueType, Param1, Param2>(id, valueType);
    }

    protected static <TValueType, Param1, Param2> SyncSettingKey<TValueType, Param1, Param2> newSyncKey(Settings.SettingId id, SettingValue.Type valueType, Class<TValueType> clazz) {
        return new SyncSettingKey<TValueType, Param1, Param2>(id, valueType, clazz);
    }
}
