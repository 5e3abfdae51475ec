/*
 * Receives the result of an add-participants conference action and only writes a debug line with
 * the success flag; it changes no manager state and gives the user no feedback on failure.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class AddParticipantsCallback implements ConferenceCallAPI.ConferenceCallActionCallback
{

    final ConferenceCallsManagerImpl manager;


    AddParticipantsCallback(ConferenceCallsManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void onConferenceCallAction(URI uri, boolean success)
    {
        ReportManagerAPI.debug("ConferenceCallsManagerImpl", "addParticipants | onConferenceCallAction | success=" + success);
    }
}
