/*
 * Dialog action that only removes the dialog fragment it receives. It changes no call state, so
 * the call is left as it was.
 */
package com.calmetra.wmc.calls;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/*package*/ class DismissCallDialogCallback implements DialogAction {

    final CallsManagerImpl manager;

    DismissCallDialogCallback(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }
}
