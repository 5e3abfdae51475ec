package com.calmetra.wmc.utils;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Simply clear the dialog manager responsible for this dialog.
 */
final class DialogCallbackNoOp implements DialogAction {

    /**
     * Only clears the dialog through DialogManager and takes no other action.
     */
    @Override
    public void onAction(DialogFragment fragmentManager) {
        DialogManager.removeDialog(fragmentManager);
    }
}
