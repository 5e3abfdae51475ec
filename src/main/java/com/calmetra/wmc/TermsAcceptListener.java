/*
 * Handles the accept button of the terms dialog: it stores the acceptance in AppPreferences, then
 * lets UserInputHandler answer true to the pending terms callback and clear it.
 */
package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.provisioning.ProvisioningActivity;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Terms accept listener
 */
class TermsAcceptListener implements DialogAction
{
    final UserInputHandler handler;

    TermsAcceptListener(UserInputHandler userInputHandler)
    {
        handler = userInputHandler;
    }

    @Override
    public void onAction(DialogFragment dialogFragment)
    {
        AppPreferences.setTermsAccepted(true);
        handler.acceptTerms();

        // With no current activity nothing more happens. Inside ProvisioningActivity the dialog is
        // left in place, and elsewhere it is removed. In both cases wifi provisioning on that
        // activity is terminated.
        if (BaseActivity.getCurrentActivity() != null)
        {
            if (!(BaseActivity.getCurrentActivity() instanceof ProvisioningActivity))
            {
                DialogManager.removeDialog(dialogFragment);
            }

            BaseActivity.getCurrentActivity().terminateWifiProvisioning();
        }
    }
}
