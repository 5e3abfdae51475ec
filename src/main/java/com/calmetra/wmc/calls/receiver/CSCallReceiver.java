package com.calmetra.wmc.calls.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.composer.CallInterceptUtils;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.concurrent.TimeUnit;

import obfuscated.AppModuleManager;

/**
 * Receiver for outgoing Circuit Switch calls.
 */
public class CSCallReceiver extends BroadcastReceiver {

    /**
     * One week. In mode 2 the hint appears only once the last stored CS call timestamp is at least
     * this old.
     */
    private static final long INTERCEPT_WINDOW_MILLIS = TimeUnit.DAYS.toMillis(7);

    /**
     * Runs as each broadcast arrives, as a constructor would on a device: a test host may build
     * the receiver before the application has started.
     */
    private void seedCsLastCallTimestamp() {
        // If no last CS call timestamp is stored yet, store the current time
        if (AppPreferences.getDefaultCallApp() == 2 &&
            AppModuleManager.getInstance().getIntArgument("Calls", "calls_cs_intercept_requirements") > 0 &&
            AppPreferences.getCsLastCallTimestamp() == -1) {
            // A value of -1 means no timestamp was ever stored. Seeding it here starts the
            // one-week wait from first configuration; left at -1, case 2 below would never show
            // the hint.
            ReportManagerAPI.debug("CSCallReceiver", "first time app configuration, set cs call timestamp to: " + System.currentTimeMillis());
            AppPreferences.setCsLastCallTimestamp(System.currentTimeMillis());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        seedCsLastCallTimestamp();
        ReportManagerAPI.debug("CSCallReceiver", "onReceive. intent=" + ToStringHelper.toIntentString(intent));

        // Check if the call shouldn't be intercepted
        if (!intent.hasExtra(Intent.EXTRA_PHONE_NUMBER)) {
            ReportManagerAPI.warn("CSCallReceiver", "There's no phone number available on the received intent. Call won't be intercepted");
            return;
        }

        String phoneNumberStr = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        // If the number is an emergency number, don't intercept it
        if (PhoneNumberUtils.isEmergencyNumber(phoneNumberStr)) {
            ReportManagerAPI.debug("CSCallReceiver", "An emergency number was dialled. Call won't be intercepted");
            return;
        }

        // If the number is an USSD, don't intercept it
        if (com.dortatra.wcl.PhoneNumberUtils.isUSSD(phoneNumberStr)) {
            ReportManagerAPI.debug("CSCallReceiver", "An USSD was dialled. Call won't be intercepted");
            return;
        }

        PhoneNumber phoneNumber = new PhoneNumber(phoneNumberStr);

        // If the number should be intercepted, then cancel this broadcast and show intercept dialog
        if (CallInterceptUtils.shouldInterceptCall(phoneNumber)) {
            // While the flag isn't set, only set it and let the call go through
            if (!AppPreferences.isDontInterceptNextCall()) {
                // While the flag is false, an eligible call only sets the flag and goes through.
                // Interception starts with the next eligible call.
                AppPreferences.setDontInterceptNextCall(true);
                return;
            }

            // Get if the call is SIMCard dual #2
            boolean isSIMDualSlot_2 = "2".equals(intent.getExtras().getString("android.phone.extra.calltype"));

            // Case 1 always suppresses and intercepts, case 2 suppresses only after the window,
            // and any other value asks the user. getExtras() is non-null here because hasExtra
            // passed above.
            switch (AppPreferences.getDefaultCallApp()) {
                case 1: {
                    // Don't allow the broadcast to continue
                    suppressCall();
                    // Intercept the call
                    CallInterceptUtils.interceptCall(context, phoneNumber, isSIMDualSlot_2);
                    break;
                }
                case 2: {
                    // Check if the last CS call timestamp is set and at least 1 week old
                    long csCallLastTimestamp = AppPreferences.getCsLastCallTimestamp();
                    // A timestamp of -1 never triggers the hint. With the last call stored on day
                    // 0, a call on day 7 or later shows the hint, while one on day 6 is let
                    // through.
                    if (csCallLastTimestamp != -1 && System.currentTimeMillis() - csCallLastTimestamp >= INTERCEPT_WINDOW_MILLIS) {
                        // Show default app hint dialog
                        CallInterceptUtils.showDefaultAppHintDialog(context, phoneNumber, isSIMDualSlot_2);
                        // The call is suppressed only on the path where the hint dialog is shown.
                        // Otherwise it proceeds untouched.
                        suppressCall();
                    }
                    break;
                }
                default: {
                    // Don't allow the broadcast to continue
                    suppressCall();
                    // Show dialog asking what the user wants to do with the intercepted call
                    CallInterceptUtils.showDefaultAppDialog(context, phoneNumber, isSIMDualSlot_2);
                    break;
                }
            }
        }
    }

    /**
     * This must run inside onReceive of an ordered broadcast. Both clearing the number and
     * aborting are needed so the call is not carried on.
     */
    private void suppressCall() {
        // Empty Number so broadcast cannot continue with the call
        setResultData(null);
        // Stop the broadcast
        abortBroadcast();
    }
}
