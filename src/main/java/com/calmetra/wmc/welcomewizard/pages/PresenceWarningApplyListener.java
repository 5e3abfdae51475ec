/*
 * Handles the Apply button of the presence warning dialog by loading the saved own presence data
 * into the profile page and then removing the dialog.
 */
package com.calmetra.wmc.welcomewizard.pages;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.PresenceData;
import com.calmetra.wmc.presence.PresenceManager;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class PresenceWarningApplyListener implements DialogAction {

    final WelcomeWizardProfilePageFragment profileFragment;

    PresenceWarningApplyListener( WelcomeWizardProfilePageFragment profileFragment ) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onAction( DialogFragment dialog ) {
        // Reads the stored presence again instead of using the data that raised the warning.
        PresenceData savedPresenceData = PresenceManager.getInstance().getOwnPresenceData();
        // An id of -1 is rejected here, as in checkPresenceData, and then only the dialog is
        // removed.
        if( savedPresenceData.getId() != -1 ) {

            String alias = savedPresenceData.getAlias();
            profileFragment.setAlias( alias );
            profileFragment.loadFromPresence( savedPresenceData );
            profileFragment.updateAvatarView();
            // Storing the version stops checkPresenceData from raising the warning again for the
            // same presence version.
            profileFragment.presenceVersion = savedPresenceData.getVersion();
        }
        DialogManager.removeDialog( dialog );
    }
}
