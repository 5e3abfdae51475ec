/*
 * Wraps the TelephonyManager taken from the context so that every call catches any exception, logs
 * it at error level through ReportManagerAPI and returns a fallback. String getters turn null,
 * whether returned by the platform or left by a failure, into an empty string. Object and list
 * getters can return null. Int and boolean getters fall back to a fixed TelephonyManager constant
 * or false. listen reports whether registration returned without throwing.
 */
package com.dortatra.wcl.sdk.platform;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

import static com.dortatra.wcl.ReportManagerAPI.LogLevel.LL_ERROR;

/**
 * Wraps TelephonyManager calls, catching and logging any exception they throw.
 */

public class TelephonyHelper {
    private static final String TAG = "TelephonyHelper";

    //TelephonyManager member
    private TelephonyManager telephonyManager;

    /**
     * Constructor
     *
     * @param context      {@link android.content.Context}
     */
    public TelephonyHelper(Context context) {
        //Retrieve the default TelephonyManager object
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getLine1Number() {
        String result = null;

        try {
            result = telephonyManager.getLine1Number();
        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve line1Number:" + e.getMessage());
        }

        if (result == null)
            result = ""; //Always return a meaningful string

        return result;
    }

    public int getNetworkType() {
        // Falls back to NETWORK_TYPE_UNKNOWN, so a failed call looks the same as a genuinely
        // unknown network type.
        int result = TelephonyManager.NETWORK_TYPE_UNKNOWN;

        try {
            result = telephonyManager.getNetworkType();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve networkType:" + e.getMessage());
        }

        return result;
    }

    public String getSimOperator() {
        String result = null;

        try {
            // Unlike the int getters, this covers a null platform result as well as a failure,
            // because the empty-string substitution below runs in both cases.
            result = telephonyManager.getSimOperator();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve simOperator:" + e.getMessage());
        }

        if (result== null)
            result = ""; //always return a non-null string

        return result;
    }

    public List<CellInfo> getAllCellInfo() {
        // Null means either a failed call or a null result from the platform; callers must check
        // for it.
        List<CellInfo> result = null;

        try {
            result = telephonyManager.getAllCellInfo();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve allCellInfo:" + e.getMessage());
        }

        return result;
    }

    public int getPhoneType() {
        // A failure reads as PHONE_TYPE_NONE, the same as a device without telephony.
        int result = TelephonyManager.PHONE_TYPE_NONE;

        try {
            result = telephonyManager.getPhoneType();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve phoneType:" + e.getMessage());
        }

        return result;
    }

    public CellLocation getCellLocation() {
        // Null covers both a failure and a location the platform did not provide.
        CellLocation result = null;

        try {
            result = telephonyManager.getCellLocation();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve cellLocation:" + e.getMessage());
        }

        return result;
    }

    public int getCallState() {
        // A failure makes the phone look idle rather than in a call.
        int result = TelephonyManager.CALL_STATE_IDLE;

        try {
            result = telephonyManager.getCallState();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve callState:" + e.getMessage());
        }

        return result;
    }


    public String getDeviceId() {
        String result = null;

        try {
            // A failure and a null result both end up as the empty string below.
            result = telephonyManager.getDeviceId();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve deviceId:" + e.getMessage());
        }

        if (result == null)
            result = ""; //always return a non-null string

        return result;
    }

    public String getSubscriberId() {
        String result = null;

        try {
            // As with the device id, both a null result and a failure become an empty string.
            result = telephonyManager.getSubscriberId();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve subscriberId:" + e.getMessage());
        }

        if (result == null)
            result = ""; //always return a non-null string

        return result;
    }

    public String getNetworkOperator() {
        String result = null;

        try {
            // Unlike getSimOperator, this queries the registered network's operator rather than
            // the SIM's; both fall back to an empty string.
            result = telephonyManager.getNetworkOperator();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve networkOperator:" + e.getMessage());
        }

        if (result== null)
            result = ""; //always return a non-null string

        return result;
    }

    public boolean isVoiceCapable() {
        // A failure reports the device as not voice capable.
        boolean result = false;

        try {
            result = telephonyManager.isVoiceCapable();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve voice capability:" + e.getMessage());
        }

        return result;
    }

    public boolean isNetworkRoaming() {
        // A failure reports the device as not roaming.
        boolean result = false;

        try {
            result = telephonyManager.isNetworkRoaming();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve roaming status:" + e.getMessage());
        }

        return result;
    }

    public int getDataState() {
        // A failure reads as DATA_DISCONNECTED.
        int result = TelephonyManager.DATA_DISCONNECTED;

        try {
            result = telephonyManager.getDataState();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve dataState:" + e.getMessage());
        }

        return result;
    }

    public int getSimState() {
        // A failure reads as SIM_STATE_UNKNOWN.
        int result = TelephonyManager.SIM_STATE_UNKNOWN;

        try {
            result = telephonyManager.getSimState();

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve simState:" + e.getMessage());
        }

        return result;
    }

    //listener: PhoneStateListener
    public boolean listen(PhoneStateListener listener, int events) {
        // The events bitmask is passed through unchanged; true only means the platform call did
        // not throw.
        boolean result = false;

        try {
            telephonyManager.listen(listener, events);
            result = true;

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to attach listener:" + e.getMessage());
        }

        return result;
    }
}
