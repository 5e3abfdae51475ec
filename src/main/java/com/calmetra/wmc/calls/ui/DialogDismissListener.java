/*
 * Dialog action that removes the given dialog through DialogManager and changes nothing else on
 * the call log screen.
 */
package com.calmetra.wmc.calls.ui;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class DialogDismissListener implements DialogAction {
    final CallLogFragment fragment;

    DialogDismissListener(CallLogFragment callLogFragment) {
        this.fragment = callLogFragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
