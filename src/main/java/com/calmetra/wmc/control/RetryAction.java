package com.calmetra.wmc.control;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Dialog button that removes its dialog and restarts through initialize.
 */
class RetryAction implements DialogAction {
    final ControlManagerImpl manager;

    RetryAction(ControlManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onAction(DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        manager.initialize();
    }
}
