/*
 * Dialog button action that removes the dialog fragment it is attached to through DialogManager,
 * keeping the manager it was built with.
 */
package com.calmetra.wmc.control;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DismissAction implements DialogAction {
    final ControlManagerImpl manager;

    DismissAction(ControlManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onAction(DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }
}
