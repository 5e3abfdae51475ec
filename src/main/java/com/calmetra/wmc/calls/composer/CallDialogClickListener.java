package com.calmetra.wmc.calls.composer;

import android.content.Context;
import android.content.DialogInterface;

import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.AppPreferences;

/**
 * Listener for call dialog click.
 *
 */
final class CallDialogClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final PhoneNumber phoneNumber;
    final boolean useVideo;

    /**
     * Default costrutor.
     *
     * @param context    to be used
     * @param phoneNumber to be called
     * @param useVideo   true to use video or false to use audio
     */
    CallDialogClickListener(Context context, PhoneNumber phoneNumber, boolean useVideo) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.useVideo = useVideo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed whichever button was pressed, because the which argument is
        // never checked.
        CallInterceptUtils.dismissDialog();
        // Both preferences are written before interceptCall runs, so anything reading them during
        // call setup sees the new values.
        AppPreferences.setDefaultCallApp(1);
        AppPreferences.setCsLastCallTimestamp(-1L);
        CallInterceptUtils.interceptCall(context, phoneNumber, useVideo);
    }
}
