package com.calmetra.wmc.upgradesystem;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Handles the dismiss button of the upgrade dialog
 */
class DismissClickListener implements DialogAction
{
    final DefaultAppUpgradeManager owner;

    DismissClickListener(DefaultAppUpgradeManager owner)
    {
        this.owner = owner;
    }

    /**
     * Dismiss dialog and saves upgrade info
     */
    @Override
    public void onAction(DialogFragment dialog)
    {
        // Save settings on already dismissed
        owner.upgradeInfo.setAlreadyDismissed(true);
        // Persisting the flag keeps an optional upgrade from being shown again; a mandatory one
        // still notifies.
        owner.upgradeInfo.save();

        // Remove dialog from queue
        DialogManager.removeDialog(dialog);
    }
}
