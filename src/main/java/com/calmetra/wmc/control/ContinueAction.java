package com.calmetra.wmc.control;

import android.support.v4.app.n;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * The Continue button only closes its dialog and leaves the session as it is.
 */
final class ContinueAction implements DialogAction {
    @Override
    public void onClick(n fragment) {
        DialogManager.removeDialog(fragment);
    }
}
