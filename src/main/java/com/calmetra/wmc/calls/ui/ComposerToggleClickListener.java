/*
 * Toggles the call composer dialog from its button. The first tap creates the dialog, gives it a
 * ComposerDismissListener and shows it. A later tap shows it again only if allowNextComposer is
 * set and the dialog is neither added nor visible. Any other tap dismisses it and drops the
 * reference, so the tap after that builds a fresh one. The flag is cleared whenever the dialog is
 * shown and set again when a tap dismisses it.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.composer.CallComposerIncomingFragment;

class ComposerToggleClickListener implements View.OnClickListener {
    final OngoingCallActionsFragment fragment;

    ComposerToggleClickListener(OngoingCallActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.composerDialog != null) {
            ReportManagerAPI.debug(fragment.TAG, "is current call composer added: " + fragment.composerDialog.isAdded());
            ReportManagerAPI.debug(fragment.TAG, "is current call composer visible: " + fragment.composerDialog.isVisible());
            ReportManagerAPI.debug(fragment.TAG, "is allow to show next call composer: " + fragment.allowNextComposer);
            if (fragment.allowNextComposer && !fragment.composerDialog.isAdded() &&
                    !fragment.composerDialog.isVisible()) {
                fragment.allowNextComposer = false;
                fragment.composerDialog.show(fragment.getFragmentManager(), "call_composer_dialog");
            } else {
                // This branch covers a dialog that is still showing or a cleared flag. Allowing
                // state loss lets the dismiss go through even after the activity has saved its
                // state.
                fragment.allowNextComposer = true;
                fragment.composerDialog.dismissAllowingStateLoss();
                fragment.composerDialog = null;
            }
        } else {
            // create the call composer display on demand
            ReportManagerAPI.debug(fragment.TAG, "create new composer display");
            fragment.composerDialog =
                    CallComposerIncomingFragment.newInstance(fragment.presenter.getCurrentUri(), fragment.presenter.getCallType());
            fragment.composerDialog.setActionBarHandler(new ComposerDismissListener(this));
            fragment.allowNextComposer = false;
            fragment.composerDialog.show(fragment.getFragmentManager(), "call_composer_dialog");
        }
    }
}
