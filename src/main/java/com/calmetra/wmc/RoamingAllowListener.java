/*
 * Handles the allow button of the roaming confirmation dialog. When the dialog's checkbox is
 * ticked, the choice is saved as ROAMING_ACCESS_ALLOW in AppPreferences. Either way the callback
 * is told true and the dialog is removed.
 */
package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.UserInputInterface;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.CustomButtonDialog;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Roaming allow listener
 */
class RoamingAllowListener implements DialogAction
{
    final UserInputHandler                           handler;
    final UserInputInterface.RoamingAccessCallback   callback;

    RoamingAllowListener(UserInputHandler inputHandler, UserInputInterface.RoamingAccessCallback cb)
    {
        handler = inputHandler;
        callback = cb;
    }

    @Override
    public void onAction(DialogFragment dialogFragment)
    {
        // if checkbox accept is checked
        if (((CustomButtonDialog) dialogFragment).isCheckboxChecked())
        {
            AppPreferences.setRoamingAccess(AppSettingsDefault.RoamingAccess.ROAMING_ACCESS_ALLOW);
        }

        // The callback runs before the dialog is removed, the reverse of the order in the end user
        // and SIM swap listeners.
        callback.doRoamingAccessCallback(true);
        DialogManager.removeDialog(dialogFragment);
    }
}
