/*
 * Dialog action that removes the dialog it was invoked on through DialogManager, leaving the
 * owning call composer fragment untouched.
 */
package com.calmetra.wmc.calls.composer;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

/**
 * Action that dismisses the dialog.
 */
class AcknowledgeActionListener implements DialogAction {

  final CallComposerFragment fragment;

    AcknowledgeActionListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
