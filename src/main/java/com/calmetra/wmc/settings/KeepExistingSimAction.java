/*
 * Handles the Keep existing button of the new-SIM dialog by only dismissing the dialog. Unlike
 * ActivateSimAction, it leaves the SIM swap alone.
 */
package com.calmetra.wmc.settings;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class KeepExistingSimAction implements DialogAction
{
    final SimSwapSettingItem item;

    KeepExistingSimAction(SimSwapSettingItem item) {
        this.item = item;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        // Remove dialog
        DialogManager.removeDialog(dialog);
    }
}
