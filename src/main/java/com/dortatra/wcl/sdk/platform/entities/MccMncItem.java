/*
 * Holds one operator rule from configuration: a name, regular expressions for MCC and MNC, and a
 * string map of extra properties that callers look up by key.
 */
package com.dortatra.wcl.sdk.platform.entities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MccMncItem {

	String name;
	String mccRegex;
	String mncRegEx;

	Map<String, String> properties = new ConcurrentHashMap<String, String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMccRegex() {
		return mccRegex;
	}

	public void setMccRegex(String mccRegex) {
		this.mccRegex = mccRegex;
	}

	public String getMncRegEx() {
		return mncRegEx;
	}

	public void setMncRegEx(String mncRegEx) {
		this.mncRegEx = mncRegEx;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public String getProperty(String property) {
		return properties.get(property);
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public void addProperty(String name, String value) {
		this.properties.put(name, value);
	}

	/**
	 * Both codes must be non-null and must match their whole pattern, because String.matches
	 * anchors at both ends; for example, the pattern 2.. accepts 208 but rejects 2080.
	 */
	public boolean match(String mcc, String mnc) {
		return mcc != null && mnc != null && mcc.matches(mccRegex) && mnc.matches(mncRegEx);
	}

	@Override
	public String toString() {
		return "MccMncItem [name=" + name + ", mccRegex=" + mccRegex + ", mncRegEx=" + mncRegEx + ", properties="
				+ properties + "]";
	}

}
