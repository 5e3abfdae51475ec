package com.calmetra.wmc.calls;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/*package*/ class DismissWarningCallback implements DialogAction {

    final CallsManager2 manager;

    DismissWarningCallback(CallsManager2 manager) {
        this.manager = manager;
    }

    /**
     * Only removes the dialog. The stored manager is not used.
     */
    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }
}
