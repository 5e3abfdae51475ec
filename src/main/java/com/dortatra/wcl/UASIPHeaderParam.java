package com.dortatra.wcl;

import android.text.TextUtils;

/**
 * One SIP header parameter, made of a name, an optional value and a wrap flag.
 */
public class UASIPHeaderParam {

    /**
     * All fields are null and wrap is off. Such a param equals one with empty name and value.
     */
    public UASIPHeaderParam() {
        this(null, null, false);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            The name of the header param.
     */
    public UASIPHeaderParam(String name) {
        this(name, null, false);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            The name of the header param.
     * @param value
     *            The value of the header param.
     * @param wrap
     *            Whether to wrap the header param.
     */
    public UASIPHeaderParam(String name, String value, boolean wrap) {
        this.mName = name;
        this.mValue = value;
        this.mWrap = wrap;
    }

    /**
     * Gets the name of the header param.
     * 
     * @return {@link String} representing the name of this header param.
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets the name of the header param.
     * 
     * @param name
     *            The name of the header param.
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Gets the value of the header param.
     * 
     * @return {@link String} representing the value of the header param.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Sets the value of the header param.
     * 
     * @param value
     *            The value of the header param.
     */
    public void setValue(String value) {
        this.mValue = value;
    }

    /**
     * Checks if the parameter is to be wrapped to the next line.
     * 
     * @return {@code true} if this param is to be wrapped to the next line,
     *         {@code false} otherwise.
     */
    public boolean isWrap() {
        return mWrap;
    }

    /**
     * Sets whether to wrap the parameter to the next line.
     * 
     * @param wrap
     *            {@code true} if this param is to be wrapped to the next line,
     *            {@code false} otherwise.
     */
    public void setWrap(boolean wrap) {
        this.mWrap = wrap;
    }

    /**
     * Null and empty strings are treated alike, and the wrap flag is ignored, so params that
     * differ only in wrapping are equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean equality = false;
        if (o == this) {
            equality = true;
        } else if (o != null && o instanceof UASIPHeaderParam) {
            String name = mName == null ? "" : mName;
            String value = mValue == null ? "" : mValue;
            UASIPHeaderParam other = (UASIPHeaderParam) o;
            String otherName = other.mName == null ? "" : other.mName;
            String otherValue = other.mValue == null ? "" : other.mValue;
            equality = name.equals(otherName) && value.equals(otherValue);
        }
        return equality;
    }

    /**
     * Kept consistent with equals: TextUtils.isEmpty also treats null and empty alike, and wrap is
     * left out. Example: name "a" (hash 97) with no value gives 31 + 97 = 128, and adding value
     * "b" (hash 98) gives 128 * 31 + 98 = 4066. No name and no value gives 1.
     */
    @Override
    public int hashCode() {
        int result = TextUtils.isEmpty(mName) ? 1 : 31 + mName.hashCode();
        result = TextUtils.isEmpty(mValue) ? result : result * 31 + mValue.hashCode();
        return result;
    }

    private String mName;
    private String mValue;
    private boolean mWrap;
}
