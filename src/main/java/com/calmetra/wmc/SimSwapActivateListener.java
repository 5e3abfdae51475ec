/*
 * Handles the activate button of the new SIM card dialog from UserInputHandler.requestSIMCardSwap:
 * it removes the dialog, then reports true to the SIM card swap callback.
 */
package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.UserInputInterface;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class SimSwapActivateListener implements DialogAction
{
    final UserInputHandler                          handler;
    final UserInputInterface.SIMCardSwapCallback    callback;

    SimSwapActivateListener(UserInputHandler userInputHandler, UserInputInterface.SIMCardSwapCallback cb)
    {
        handler = userInputHandler;
        callback = cb;
    }

    @Override
    public void onAction(DialogFragment dialogFragment)
    {
        DialogManager.removeDialog(dialogFragment);
        callback.doSIMCardSwapCallback(true);
    }
}
