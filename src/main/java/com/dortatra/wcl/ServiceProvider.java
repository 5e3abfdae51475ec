/*
 * Holds one network operator's country code and name, network code and name, and international
 * prefix as a mutable bean; each getter returns the field as stored, and each setter assigns
 * without any check, so null or empty values pass through.
 */
package com.dortatra.wcl;

public class ServiceProvider {

    /**
     * The fields are protected, so subclasses in this package or elsewhere can fill them directly
     * instead of through the setters.
     */
    protected String m_countryCode;
    protected String m_countryName;
    protected String m_networkCode;
    protected String m_networkName;
    protected String m_internationalPrefix;

    public String getCountryCode() {
        return m_countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.m_countryCode = countryCode;
    }

    public String getCountryName() {
        return m_countryName;
    }

    public void setCountryName(String countryName) {
        this.m_countryName = countryName;
    }

    public String getNetworkCode() {
        return m_networkCode;
    }

    public void setNetworkCode(String networkCode) {
        this.m_networkCode = networkCode;
    }

    public String getNetworkName() {
        return m_networkName;
    }

    public void setNetworkName(String networkName) {
        this.m_networkName = networkName;
    }

    public String getInternationalPrefix() {
        return m_internationalPrefix;
    }

    public void setInternationalPrefix(String internationalPrefix) {
        this.m_internationalPrefix = internationalPrefix;
    }
}
