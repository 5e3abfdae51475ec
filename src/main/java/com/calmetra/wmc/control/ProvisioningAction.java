/*
 * Used as the OK button of the ErrorDialogs state dialog: closes any "Register provisioning"
 * dialog, sends the current activity home when there is one, and removes its own dialog last.
 */
package com.calmetra.wmc.control;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.BaseActivity;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class ProvisioningAction implements DialogAction {
    @Override
    public void onAction(DialogFragment fragment) {
        DialogManager.cancelDialog("Register provisioning");

        // go back to main screen
        if (BaseActivity.getCurrentActivity() != null) {
            BaseActivity.getCurrentActivity().navigateToHome();
        }

        DialogManager.removeDialog(fragment);
    }
}
