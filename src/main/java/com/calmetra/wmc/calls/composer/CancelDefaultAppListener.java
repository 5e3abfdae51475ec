/*
 * Negative-button handler of the default app dialog: closes the shared dialog, sets the
 * don't-intercept-next-call preference to false, then continues with a regular call through
 * dialNumber.
 */
package com.calmetra.wmc.calls.composer;

import android.content.Context;
import android.content.DialogInterface;

import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.AppPreferences;

final class CancelDefaultAppListener implements DialogInterface.OnClickListener {

    final Context context;
    final PhoneNumber phoneNumber;

    CancelDefaultAppListener(Context context, PhoneNumber phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CallInterceptUtils.dismissDialog();

        // Written before dialing, so the preference is false even when dialNumber starts nothing
        // for lack of CALL_PHONE.
        AppPreferences.setDontInterceptNextCall(false);

        // Continue with the call
        CallInterceptUtils.dialNumber(context, phoneNumber);
    }
}
