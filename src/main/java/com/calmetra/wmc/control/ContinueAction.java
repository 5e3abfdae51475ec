/*
 * Dialog button action that only removes the dialog it belongs to, changing nothing else.
 */
package com.calmetra.wmc.control;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class ContinueAction implements DialogAction {
    @Override
    public void onAction(DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }
}
