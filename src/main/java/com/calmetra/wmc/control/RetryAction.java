package com.calmetra.wmc.control;

import android.support.v4.app.n;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Dialog button that removes its dialog and restarts through start2.
 */
class RetryAction implements DialogAction {
    final ControlManagerImpl manager;

    RetryAction(ControlManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(n fragment) {
        DialogManager.removeDialog(fragment);
        manager.start2();
    }
}
