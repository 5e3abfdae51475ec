package com.calmetra.wmc.utils;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.contacts.ContactManager;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback to execute once the user actions the confirmation dialog.
 */
final class ContactImportDialogCallback implements DialogAction {

    final Activity activity;

    /**
     * The activity is used only as the context for the toast.
     */
    ContactImportDialogCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is cleared first, so it is gone even if the toast or the import call throws.
     */
    @Override
    public void onAction(DialogFragment fragmentManager) {
        // Clear dialog manager
        DialogManager.removeDialog(fragmentManager);
        // Show "Importing contacts" toast
        Toast.makeText(activity, R.string.importing_contacts, Toast.LENGTH_SHORT).show();
        // Start contact import
        ContactManager.getInstance().checkNumberUpdates();
    }
}
