/*
 * Dialog action that removes its dialog and then sends the call composer with the call type
 * captured at construction.
 */
package com.calmetra.wmc.calls.composer;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

/**
 * Dismiss the dialog and send the call composer.
 */
class CallTypeActionListener implements DialogAction {

  final CallComposerFragment fragment;
  final CallComposerFragment.CallTypeWrapper callType;

    CallTypeActionListener(CallComposerFragment fragment, CallComposerFragment.CallTypeWrapper callType) {
        this.fragment = fragment;
        this.callType = callType;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);

        // Removal happens first, so the composer is sent after the dialog is gone.
        fragment.sendCallComposer(callType);
    }
}
