/*
 * Positive-button handler of the default app dialog: closes the shared dialog, then runs
 * interceptCall, which shows the blocked dialog or places the audio or video call through the app.
 */
package com.calmetra.wmc.calls.composer;

import android.content.Context;
import android.content.DialogInterface;

import com.calmetra.wmc.contacts.entities.PhoneNumber;

final class DefaultAppYesListener implements DialogInterface.OnClickListener {

    final Context context;
    final PhoneNumber phoneNumber;
    final boolean isVideo;

    DefaultAppYesListener(Context context, PhoneNumber phoneNumber, boolean isVideo) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.isVideo = isVideo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The shared static dialog is cleared here; showBlockedDialog also dismisses it before
        // storing its own.
        CallInterceptUtils.dismissDialog();

        CallInterceptUtils.interceptCall(context, phoneNumber, isVideo);
    }
}
