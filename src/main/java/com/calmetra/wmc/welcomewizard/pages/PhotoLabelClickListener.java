/*
 * Forwards clicks on the "add photo" label to the profile fragment, so the label opens the same
 * photo options as the image.
 */
package com.calmetra.wmc.welcomewizard.pages;

import android.view.View;

class PhotoLabelClickListener implements View.OnClickListener {

    final WelcomeWizardProfilePageFragment profileFragment;

    PhotoLabelClickListener( WelcomeWizardProfilePageFragment profileFragment ) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick( View v ) {
        profileFragment.showPhotoOptions();
    }
}
