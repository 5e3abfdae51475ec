/*
 * Handles the Activate button of the new-SIM dialog. It dismisses the dialog first, then resumes
 * the SIM card swap through ServiceManagerAPI.
 */
package com.calmetra.wmc.settings;

import com.dortatra.wcl.ServiceManagerAPI;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class ActivateSimAction implements DialogAction
{
    final SimSwapSettingItem item;

    ActivateSimAction(SimSwapSettingItem item) {
        this.item = item;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        // Remove dialog
        DialogManager.removeDialog(dialog);

        ServiceManagerAPI.resumeSIMCardSwap();
    }
}
