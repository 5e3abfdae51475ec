/*
 * Handles the fatal-error dialog's action by removing the dialog and then killing the app's own
 * process, so nothing runs afterwards.
 */
package com.calmetra.wmc;

import android.os.Process;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class FatalErrorListener implements DialogAction {

    final BaseActivity activity;

    FatalErrorListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        // After a fatal error the application closes itself
        Process.killProcess(Process.myPid());
    }
}
