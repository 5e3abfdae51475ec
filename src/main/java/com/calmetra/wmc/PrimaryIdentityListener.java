/*
 * Handles the continue button of the login dialog shown by
 * UserInputHandler.requestPrimaryIdentity. It reads the typed MSISDN and the chosen service
 * provider from the dialog. A non-empty number closes the dialog and is reported to the callback
 * as an MSISDN identity with success true. A null or empty number keeps the dialog open and shows
 * a toast on the current activity.
 */
package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ServiceProvider;
import com.dortatra.wcl.UserInputInterface;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.LoginAcsDialog;

class PrimaryIdentityListener implements DialogAction
{
    final UserInputHandler                             handler;
    final UserInputInterface.PrimaryIdentityCallback   callback;

    PrimaryIdentityListener(UserInputHandler userInputHandler, UserInputInterface.PrimaryIdentityCallback cb)
    {
        handler = userInputHandler;
        callback = cb;
    }

    @Override
    public void onAction(DialogFragment dialogFragment)
    {
        String msisdn = ((LoginAcsDialog) dialogFragment).getMsisdn();
        ServiceProvider serviceProvider = ((LoginAcsDialog) dialogFragment).getServiceProvider();
        if (msisdn != null && msisdn.length() > 0)
        {
            DialogManager.removeDialog(dialogFragment);
            callback.doPrimaryIdentityCallback(true, UserInputInterface.PrimaryIdentityType.MSISDN, msisdn, serviceProvider);
        }
        else
        {
            // MSISDN field is empty, warn the user
            Toast.makeText(BaseActivity.getCurrentActivity(), WmcApplication.getContext().getString(R.string.dialog_msisdn_warn), Toast.LENGTH_SHORT).show();
        }
    }
}
