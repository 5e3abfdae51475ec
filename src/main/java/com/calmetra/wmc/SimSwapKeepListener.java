package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.UserInputInterface;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

class SimSwapKeepListener implements DialogCallback
{
    final UserInputHandler                          handler;
    final UserInputInterface.SIMCardSwapCallback    callback;

    SimSwapKeepListener(UserInputHandler userInputHandler, UserInputInterface.SIMCardSwapCallback cb)
    {
        handler = userInputHandler;
        callback = cb;
    }

    /**
     * The dialog is removed before answering. False tells the callback to keep the existing
     * number.
     */
    @Override
    public void onClick(DialogFragment dialogFragment)
    {
        DialogManager.removeDialog(dialogFragment);
        callback.doSIMCardSwapCallback(false);
    }
}
