/*
 * Forwards a tap on the wizard's skip button to goToNextPage. That method validates the current
 * page and then moves to the next mandatory page or finishes the wizard.
 */
package com.calmetra.wmc.welcomewizard;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final WelcomeWizardFragment fragment;

    NextPageClickListener(WelcomeWizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.goToNextPage();
    }
}
