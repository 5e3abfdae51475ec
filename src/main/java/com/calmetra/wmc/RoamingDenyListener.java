/*
 * Handles the deny button of the roaming confirmation dialog. When the dialog's checkbox is
 * ticked, the choice is saved as ROAMING_ACCESS_DENY in AppPreferences. Either way the callback is
 * told false and the dialog is removed.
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
 * Roaming deny listener
 */
class RoamingDenyListener implements DialogAction
{
    final UserInputHandler                           handler;
    final UserInputInterface.RoamingAccessCallback   callback;

    RoamingDenyListener(UserInputHandler inputHandler, UserInputInterface.RoamingAccessCallback cb)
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
            AppPreferences.setRoamingAccess(AppSettingsDefault.RoamingAccess.ROAMING_ACCESS_DENY);
        }

        // Roaming is refused for this request even when the checkbox is not ticked; only the saved
        // preference depends on it.
        callback.doRoamingAccessCallback(false);
        DialogManager.removeDialog(dialogFragment);
    }
}
