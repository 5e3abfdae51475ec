/*
 * Handles the upgrade button of the upgrade dialog. It records the upgrade as dismissed and opens
 * the upgrade URL in a browser when it is a valid web URL, or shows an error toast otherwise. It
 * removes the dialog only for optional upgrades.
 */
package com.calmetra.wmc.upgradesystem;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class UpgradeClickListener implements DialogAction
{
    final DefaultAppUpgradeManager owner;
    final boolean mandatory;

    UpgradeClickListener(DefaultAppUpgradeManager owner, boolean mandatory)
    {
        this.owner = owner;
        this.mandatory = mandatory;
    }

    /**
     * Marks the upgrade as dismissed and opens the upgrade URL
     */
    @Override
    public void onAction(DialogFragment dialog)
    {
        // Mark the upgrade as dismissed
        owner.upgradeInfo.setAlreadyDismissed(true);
        // Saving persists the dismissal, which silences later notices only for optional upgrades.
        owner.upgradeInfo.save();

        // Launch browser and load upgrade url
        if (Patterns.WEB_URL.matcher(owner.upgradeInfo.getUpgradeUrl()).matches())
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(owner.upgradeInfo.getUpgradeUrl()));
            // Needed because the activity is started from the application context rather than from
            // an activity.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WmcApplication.getContext().startActivity(browserIntent);
        }
        else
        {
            Toast.makeText(WmcApplication.getContext(), owner.getString(R.string.error_code_error), Toast.LENGTH_SHORT).show();
        }

        // Remove dialog from queue
        if (!mandatory)
        {
            // A mandatory dialog stays in the queue after the browser opens.
            DialogManager.removeDialog(dialog);
        }
    }
}
