/*
 * Removes the dialog, starts the contact profile screen for the stored contact, then dismisses the
 * fragment's grandparent when that is a CallsDialogFragment.
 */
package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.calls.ui.tablet.CallsDialogFragment;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class StartContactDetailsCallback implements DialogAction {

    final CallLogFragment fragment;
    final Contact contact;

    StartContactDetailsCallback(CallLogFragment fragment, Contact contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        // Both the intent and startActivity use getActivity(), so the fragment must still be
        // attached when this action runs; the chained lookup below also needs a parent.
        fragment.getActivity().startActivity(IntentCreator.ContactIntents.createContactProfileIntent(fragment.getActivity(), contact));

        if (fragment.getParentFragment().getParentFragment() instanceof CallsDialogFragment) {
            ((CallsDialogFragment) fragment.getParentFragment().getParentFragment()).dismiss();
        }
    }
}
