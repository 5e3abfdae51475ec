/*
 * Keeps one lazily created process-wide instance that owns an XmlMccMncSettingsParser built from
 * the first context it is given. Lookups of an mcc/mnc pair are passed straight to that parser's
 * getMatch. The two property-name constants are exposed as public string keys next to the lookup.
 */
package com.dortatra.wcl.sdk.platform;

import android.content.Context;

import com.dortatra.wcl.sdk.platform.entities.MccMncItem;

/**
 * Provide accessors to Mcc/Mnc settings that have special configurations
 */
public class MccMncSettings {

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Public constants

    public static final String PROPERTY_DEFAULT_SMS_DELIVERY_REPORT = "default_sms_delivery_report";
    public static final String PROPERTY_DEFAULT_MMS_DELIVERY_REPORT = "default_mms_delivery_report";
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Public methods

    public MccMncItem getSettings(String mcc, String mnc) {
        // No caching or normalisation happens here; the result and its null handling come entirely
        // from the parser's getMatch.
        return whiteListParser.getMatch(mcc, mnc);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Singleton private constructor section

    private MccMncSettings(Context context) {
        // The parser is built once, because the constructor runs only from getInstance when no
        // instance exists yet.
        whiteListParser = new XmlMccMncSettingsParser(context);
    }

    private static MccMncSettings instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; only the context from
     * that first call is used, and later context arguments are ignored.
     */
    public synchronized static MccMncSettings getInstance(Context context) {
        if (null == instance) {
            instance = new MccMncSettings(context);
        }
        return instance;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Member variables

    private XmlMccMncSettingsParser whiteListParser;
}
