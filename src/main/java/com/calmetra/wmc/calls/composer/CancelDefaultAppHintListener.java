/*
 * Negative-button handler of the default app hint dialog: closes the shared dialog, records the
 * current time as the last CS call timestamp, then dials a regular call.
 */
package com.calmetra.wmc.calls.composer;

import android.content.Context;
import android.content.DialogInterface;

import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.AppPreferences;

final class CancelDefaultAppHintListener implements DialogInterface.OnClickListener {

    final Context context;
    final PhoneNumber phoneNumber;

    CancelDefaultAppHintListener(Context context, PhoneNumber phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CallInterceptUtils.dismissDialog();

        AppPreferences.setCsLastCallTimestamp(System.currentTimeMillis());
        // dialNumber starts nothing without CALL_PHONE, but the timestamp is already stored by
        // then.
        CallInterceptUtils.dialNumber(context, phoneNumber);
    }
}
