/*
 * Cancel action for the reset dialog; it closes the dialog without touching any guide preference.
 */
package com.calmetra.wmc.appguide;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class CancelResetListener implements DialogAction {

    @Override
    public void onAction(DialogFragment dialogFragment) {
        DialogManager.removeDialog(dialogFragment);
    }
}
