/*
 * Dialog button action that only dismisses the dialog it is given.
 */
package com.calmetra.wmc.social;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;

final class DismissDialogListener implements DialogAction {
    @Override
    public void onAction(DialogFragment dialog) {
        dialog.dismiss();
    }
}
