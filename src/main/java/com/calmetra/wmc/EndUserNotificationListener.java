package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

class EndUserNotificationListener implements DialogCallback
{
    final UserInputHandler handler;

    EndUserNotificationListener(UserInputHandler userInputHandler)
    {
        handler = userInputHandler;
    }

    /**
     * Only closes the dialog; no callback is answered and the handler field is not used.
     */
    @Override
    public void onClick(DialogFragment dialogFragment)
    {
        DialogManager.removeDialog(dialogFragment);
    }
}
