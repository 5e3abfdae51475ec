/*
 * Dialog action that removes its dialog, hides the location on the call composer fragment and
 * marks the location as not set.
 */
package com.calmetra.wmc.calls.composer;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class ComposerResetListener implements DialogAction {

  final CallComposerFragment fragment;

    ComposerResetListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        fragment.hideLocation();
        fragment.isLocationSet = false;
    }
}
