/*
 * Handles the reply to rejecting a conference state change. The change notification dialog is
 * cancelled by tag whatever the outcome, and a failure only logs a warning.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.DialogManager;

class RejectConferenceStateCallback implements ConferenceCallAPI.ConferenceCallActionCallback
{

    final ConferenceCallsManagerImpl manager;


    RejectConferenceStateCallback(ConferenceCallsManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void onConferenceCallAction(URI uri, boolean success)
    {
        // Done before the success check, so the dialog is removed even when the rejection failed.
        DialogManager.cancelDialog("Changed Call Notification");
        if (!success)
        {
            ReportManagerAPI.warn("ConferenceCallsManagerImpl", "Unable to reject conference state at the moment");
        }
    }
}
