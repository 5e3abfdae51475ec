package com.calmetra.wmc.utils;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

/**
 * Simply clear the dialog manager responsible for this dialog.
 */
final class DialogCallbackNoOp implements DialogCallback {

    /**
     * Only clears the dialog through DialogManager and takes no other action.
     */
    @Override
    public void onClick(DialogFragment fragmentManager) {
        DialogManager.clear(fragmentManager);
    }
}
