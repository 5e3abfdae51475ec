/*
 * Handles the reject button of the terms dialog: UserInputHandler answers the pending terms
 * callback with false and clears it. Then terminateActivity and terminateActivityService are
 * called on the current activity, if there is one.
 */
package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.provisioning.ProvisioningActivity;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Terms reject listener
 */
class TermsRejectListener implements DialogAction
{
    final UserInputHandler handler;

    TermsRejectListener(UserInputHandler userInputHandler)
    {
        handler = userInputHandler;
    }

    @Override
    public void onAction(DialogFragment dialogFragment)
    {
        // Unlike acceptance, rejection writes nothing to AppPreferences.
        handler.rejectTerms();

        // The activity is read once into a local, so every later call acts on the same instance.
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
