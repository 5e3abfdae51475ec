/*
 * Forwards clicks on the profile photo image to the profile fragment, which then shows its photo
 * options.
 */
package com.calmetra.wmc.welcomewizard.pages;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {

    final WelcomeWizardProfilePageFragment profileFragment;

    PhotoClickListener( WelcomeWizardProfilePageFragment profileFragment ) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick( View v ) {
        profileFragment.showPhotoOptions();
    }
}
