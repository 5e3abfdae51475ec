package com.calmetra.wmc.utils;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * "Not now" of the multiple clients dialog: the other client stays active, so this one keeps its
 * service off. On the first run the master switch was already set off before the dialog.
 */
final class DialogResultListener implements DialogAction {

    final boolean isFirstRun;

    DialogResultListener(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        if (!isFirstRun) {
            AppPreferences.setMasterSwitchEnabled(false);
        }
    }
}
