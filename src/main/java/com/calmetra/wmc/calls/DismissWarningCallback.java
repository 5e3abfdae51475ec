/*
 * Dismiss action for warning dialogs that removes the given fragment and nothing more. The call
 * and the manager are left untouched.
 */
package com.calmetra.wmc.calls;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/*package*/ class DismissWarningCallback implements DialogAction {

    final CallsManagerImpl manager;

    DismissWarningCallback(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }
}
