package com.calmetra.wmc.social;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogCallback;

/**
 * Closes the dialog whose button was pressed. It serves as the OK handler of the no-Facebook
 * dialog.
 */
final class DismissDialogListener implements DialogCallback {
    @Override
    public void onButtonClicked(DialogFragment dialog) {
        dialog.dismiss();
    }
}
