package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.provisioning.ProvisioningActivity;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

/**
 * Terms reject listener
 */
class TermsRejectListener implements DialogCallback
{
    final UserInputHandler handler;

    TermsRejectListener(UserInputHandler userInputHandler)
    {
        handler = userInputHandler;
    }

    /**
     * Rejecting terms ends the current activity and its service. The dialog is removed explicitly
     * only outside ProvisioningActivity.
     */
    @Override
    public void onClick(DialogFragment dialogFragment)
    {
        handler.rejectTerms();

        BaseActivity activity = BaseActivity.getCurrentActivity();
        if (activity != null)
        {
            if (!(activity instanceof ProvisioningActivity))
            {
                // remove dialog only outside the provisioning screen
                DialogManager.removeDialog(dialogFragment);
            }

            activity.terminateActivity();
            activity.terminateActivityService();
        }
    }
}
