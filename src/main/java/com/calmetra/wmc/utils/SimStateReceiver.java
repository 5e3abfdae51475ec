/*
 * Classifies the SIM after each SIM state change broadcast and reports the result to every
 * non-null callback in DeviceUtils.simStateListeners through onError. It passes a status code
 * together with the network and country codes split from the operator string.
 */
package com.calmetra.wmc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.control.EventCallback;

final class SimStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
            ReportManagerAPI.debug("DeviceUtils", "on sim card state event");
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 0: no SIM, 1: SIM with operator, 2: SIM without operator
            int error = 0;
            String mccValue = "";
            String mncValue = "";
            // An absent SIM keeps code 0 and empty codes; any other state is checked for an
            // operator.
            if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                String simOperator = tm.getSimOperator();
                if (!TextUtils.isEmpty(simOperator)) {
                    error = 1;
                    // The operator string holds a three-digit country code followed by the network
                    // code, so "310260" gives mcc "310" and mnc "260".
                    mncValue = simOperator.substring(3);
                    mccValue = simOperator.substring(0, 3);
                } else {
                    error = 2;
                }
            }
            // Callbacks receive the network code before the country code.
            for (EventCallback it : DeviceUtils.simStateListeners) {
                if (it != null) {
                    it.onError(error, mncValue, mccValue);
                }
            }
        }
    }
}
