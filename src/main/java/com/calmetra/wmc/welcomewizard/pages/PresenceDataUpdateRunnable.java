package com.calmetra.wmc.welcomewizard.pages;

import com.dortatra.wcl.PresenceData;

/**
 * Posted to the UI thread by onEventPresenceDataUpdated, so checkPresenceData touches views only
 * there.
 */
class PresenceDataUpdateRunnable implements Runnable {

    final WelcomeWizardProfilePageFragment fragment;
    final PresenceData presenceData;

    PresenceDataUpdateRunnable( WelcomeWizardProfilePageFragment fragment, PresenceData presenceData ) {
        this.fragment = fragment;
        this.presenceData = presenceData;
    }

    @Override
    public void run() {
        fragment.checkPresenceData( presenceData );
    }
}
