/*
 * Carries a setting value as an untyped Object tagged with its Type, the form SettingsAPI passes
 * to and from native calls; SettingKey converts it to and from typed values.
 */
package com.dortatra.wcl.api.settings;

public class SettingValue {

    private Object mValue;
    private Type mType;

    /**
     * Pairs the raw value with its Type tag without checking that they match, so an enum ordinal
     * or any other object is stored exactly as passed.
     */
    public SettingValue(Object value, Type type) {
        mValue = value;
        mType = type;
    }

    public Object getValue() {
        return mValue;
    }

    public Type getType() {
        return mType;
    }

    private SettingValue() {
    }

    public enum Type {
        TYPE_BOOL,
        TYPE_INT32,
        TYPE_INT64,
        TYPE_UINT32,
        TYPE_UINT64,
        TYPE_STRING,
        TYPE_VECTOR_STRING,
        TYPE_PAIR_BOOL_URI,
        TYPE_MAP_STRING_STRING,
        TYPE_VECTOR_PAIR_STRING_STRING;

        /**
         * Maps 0 to 9 onto the constants in declaration order, so 5 gives TYPE_STRING; any other
         * value returns null.
         */
        private static Type fromInt(int intValue) {
            switch (intValue) {
                case 0:
                    return TYPE_BOOL;
                case 1:
                    return TYPE_INT32;
                case 2:
                    return TYPE_INT64;
                case 3:
                    return TYPE_UINT32;
                case 4:
                    return TYPE_UINT64;
                case 5:
                    return TYPE_STRING;
                case 6:
                    return TYPE_VECTOR_STRING;
                case 7:
                    return TYPE_PAIR_BOOL_URI;
                case 8:
                    return TYPE_MAP_STRING_STRING;
                case 9:
                    return TYPE_VECTOR_PAIR_STRING_STRING;
                default:
                    return null;
            }
        }
    }
}
