package com.calmetra.wmc.welcomewizard;

import android.view.View;

/**
 * @class com.calmetra.wmc.welcomewizard.WelcomeWizardButtonListener
 * <p/>
 * Listens for next_button click events in the Wizard, which will navigate to the next page
 * of the wizard.
 */
class WelcomeWizardButtonListener implements View.OnClickListener {

    // Reference to the wizard
    final WelcomeWizardFragment wizard;

    /**
     * Constructor
     *
     * @param wizard Reference to the Wizard
     */
    WelcomeWizardButtonListener( WelcomeWizardFragment wizard ) {
        this.wizard = wizard;
    }

    /**
     * Called when the button is clicked. Thus performs next_button actions.
     *
     * @param view Reference to the view
     */
    @Override
    public void onClick( View view ) {
        // Navigation is delegated entirely to the wizard fragment; this listener holds no page
        // state and validates nothing itself.
        this.wizard.goToNextPage();
    }
}
