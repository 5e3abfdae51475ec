/*
 * Handles the accept button of the end user request dialog built by
 * UserInputHandler.buildEndUserRequestDialog: it removes the dialog and reports true to the
 * request callback with the stored input.
 */
package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.UserInputInterface;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class EndUserAcceptListener implements DialogAction
{
    final UserInputHandler                           handler;
    final UserInputInterface.EndUserRequestCallback  callback;
    final String                                     input;

    EndUserAcceptListener(UserInputHandler userInputHandler, UserInputInterface.EndUserRequestCallback cb, String value)
    {
        handler = userInputHandler;
        callback = cb;
        // Holds the OTP typed on the opt-in path, or an empty string when no OTP was asked.
        input = value;
    }

    @Override
    public void onAction(DialogFragment dialogFragment)
    {
        DialogManager.removeDialog(dialogFragment);
        callback.doEndUserRequestCallback(true, input);
    }
}
