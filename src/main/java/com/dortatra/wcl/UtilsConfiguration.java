/*
 * Holds settings for phone-number and URI formatting: a country code, a default domain, schemas
 * for national and international numbers, formatting switches, international dial prefixes and a
 * short-code pattern. Each getter returns its field as stored, and each setter overwrites it
 * without checks, so every field keeps its Java default of null or false until it is set.
 */
package com.dortatra.wcl;

import java.util.List;

public class UtilsConfiguration {
	protected String m_countryCode;
	/**
	 * No setter exists for this flag. Only subclasses or code in com.dortatra.wcl can change it from
	 * its default of false.
	 */
	protected boolean m_allowCountryCodeDup;
	protected String m_defaultDomain;
	protected URIUtils.Schema m_natNumberSchema;
	protected URIUtils.Schema m_intNumberSchema;
	protected boolean m_enforceTelURIInternational;
	protected boolean m_phoneNumberAllowNatStartZero;
	/**
	 * Lists are stored by reference: the setters keep the caller's list without copying, so later
	 * changes to that list show up here, and the getters hand out that same list.
	 */
	protected List<String> m_internationalDialPrefixes;
	protected List<String> m_internationalReplaceByCountryCode;
	/**
	 * Kept as a plain string; nothing in this class compiles or checks it, so a malformed pattern
	 * goes unnoticed when it is set.
	 */
	protected String m_shortCodeRegex;
	
	public String getCountryCode() {
		return m_countryCode;
	}
	public void setCountryCode(String countryCode) {
		m_countryCode = countryCode;
	}
	public String getDefaultDomain() {
		return m_defaultDomain;
	}
	public void setDefaultDomain(String defaultDomain) {
		m_defaultDomain = defaultDomain;
	}
	public URIUtils.Schema getIntNumberSchema() {
		return m_intNumberSchema;
	}
	public void setIntNumberSchema(URIUtils.Schema intNumberSchema) {
		m_intNumberSchema = intNumberSchema;
	}
	public URIUtils.Schema getNatNumberSchema() {
		return m_natNumberSchema;
	}
	public void setNatNumberSchema(URIUtils.Schema natNumberSchema) {
		m_natNumberSchema = natNumberSchema;
	}
	public boolean getUriEnforceInternationalFormat() {
		return m_enforceTelURIInternational;
	}
	public void setUriEnforceInternationalFormat(boolean enforceInternationalFormat) {
		m_enforceTelURIInternational = enforceInternationalFormat;
	}
	public boolean getPhoneNumberAllowNatFmtStartZero() {
		return m_phoneNumberAllowNatStartZero;
	}
	public void setPhoneNumberAllowNatFmtStartZero(boolean allow) {
		m_phoneNumberAllowNatStartZero = allow;
	}
	
	public List<String> getInternationalDialPrefixes() {
		return m_internationalDialPrefixes;
	}
	/**
	 * Despite its singular name, this replaces the whole prefix list, and passing null makes the
	 * getter return null.
	 */
	public void setInternationalDialPrefix(List<String> prefixes) {
		m_internationalDialPrefixes = prefixes;
	}
	public List<String> getInternationalReplaceByCountryCode() {
		return m_internationalReplaceByCountryCode;
	}
	public void setInternationalReplaceByCountryCode(List<String> replaces) {
		m_internationalReplaceByCountryCode = replaces;
	}
	public String getShortCodeRegex() {
		return m_shortCodeRegex;
	}
	public void setShortCodeRegex(String regex) {
		m_shortCodeRegex = regex;
	}
	public boolean getAllowCountryCodeDup() {
		return m_allowCountryCodeDup;
	}
}
