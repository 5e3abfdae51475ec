/*
 * Cancel button of the delete confirmation; it only closes the dialog, so edit mode and the
 * current selection stay as they were.
 */
package com.calmetra.wmc.vowifi.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DeleteCancelListener implements DialogAction {

    final VoWifiListSettingsFragment fragment;

    DeleteCancelListener(VoWifiListSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
