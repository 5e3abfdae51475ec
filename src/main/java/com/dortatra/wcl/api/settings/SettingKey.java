/*
 * Identifies a setting by id and value type, and converts between typed Java values and
 * SettingValue. Keys built with an enum class store enums as ordinals; other keys pass values
 * through unchanged.
 */
package com.dortatra.wcl.api.settings;

public class SettingKey<TValueType> {

    private Settings.SettingId mId;
    private SettingValue.Type mValueType;
    private Class<TValueType> mClazz;
    private boolean mIsEnum;

    public Settings.SettingId getId() {
        return mId;
    }

    public SettingValue.Type getValueType() {
        return mValueType;
    }

    protected SettingKey(Settings.SettingId id, SettingValue.Type valueType) {
        mId = id;
        mValueType = valueType;
        mIsEnum = false;
        mClazz = null;
    }

    /**
     * clazz must be non-null, since isEnum is called on it to decide the conversion mode.
     */
    protected SettingKey(Settings.SettingId id, SettingValue.Type valueType, Class<TValueType> clazz) {
        mId = id;
        mValueType = valueType;
        mClazz = clazz;
        mIsEnum = clazz.isEnum();
    }

    /**
     * For enum keys the stored value must unbox to an int used as an array index: with constants
     * A, B, C a value of 1 returns B, and a value outside the range throws
     * ArrayIndexOutOfBoundsException. Other keys return the object through an unchecked cast, so a
     * wrong type fails only where the caller uses it.
     */
    public TValueType fromSettingValue(SettingValue settingValue) {
        // Enums are being returned from native code as integer.
        return mIsEnum ? mClazz.getEnumConstants()[(int) settingValue.getValue()] : (TValueType) settingValue.getValue();
    }

    /**
     * Mirror of fromSettingValue: an enum becomes its ordinal boxed as an Integer under the key's
     * declared type, so a round trip returns the same constant.
     */
    public SettingValue toSettingValue(TValueType value) {
        return mIsEnum ? new SettingValue(((Enum) value).ordinal(), mValueType) : new SettingValue(value, mValueType);
    }
}
