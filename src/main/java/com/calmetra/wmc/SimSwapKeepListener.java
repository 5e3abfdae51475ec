/*
 * Handles the keep existing button of the new SIM card dialog: it removes the dialog, then reports
 * false to the SIM card swap callback, the reverse of SimSwapActivateListener.
 */
package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.UserInputInterface;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class SimSwapKeepListener implements DialogAction
{
    final UserInputHandler                          handler;
    final UserInputInterface.SIMCardSwapCallback    callback;

    SimSwapKeepListener(UserInputHandler userInputHandler, UserInputInterface.SIMCardSwapCallback cb)
    {
        handler = userInputHandler;
        callback = cb;
    }

    @Override
    public void onAction(DialogFragment dialogFragment)
    {
        DialogManager.removeDialog(dialogFragment);
        callback.doSIMCardSwapCallback(false);
    }
}
