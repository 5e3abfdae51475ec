/*
 * Action-bar back handler that simply finishes the conference participants activity it was given.
 */
package com.calmetra.wmc.calls.conference;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Handle back action.
 */
class FinishActivityListener implements ActionItem.OnActionListener {

    final ConferenceParticipantsActivity activity;

    FinishActivityListener(ConferenceParticipantsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.finish();
    }

}
