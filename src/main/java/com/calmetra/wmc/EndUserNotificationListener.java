/*
 * Handles the OK button of the dialog built by UserInputHandler.endUserNotification; it only
 * removes the dialog and reports nothing back.
 */
package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class EndUserNotificationListener implements DialogAction
{
    final UserInputHandler handler;

    EndUserNotificationListener(UserInputHandler userInputHandler)
    {
        handler = userInputHandler;
    }

    @Override
    public void onAction(DialogFragment dialogFragment)
    {
        DialogManager.removeDialog(dialogFragment);
    }
}
