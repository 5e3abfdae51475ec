/*
 * Handles the Cancel button of the presence warning dialog by telling the profile page to ignore
 * presence data from now on.
 */
package com.calmetra.wmc.welcomewizard.pages;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class PresenceWarningCancelListener implements DialogAction {

    final WelcomeWizardProfilePageFragment profileFragment;

    PresenceWarningCancelListener( WelcomeWizardProfilePageFragment profileFragment ) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onAction( DialogFragment dialog ) {
        // With this flag set, checkPresenceData returns at once on every later call.
        // onSaveInstanceState also keeps the flag when the fragment is recreated.
        profileFragment.presenceIgnore = true;
        DialogManager.removeDialog( dialog );
    }
}
