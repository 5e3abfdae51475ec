/*
 * Handles the result of attaching a participant call to a conference. Both wait flags on the
 * manager are cleared before the outcome is checked. On failure the unable-to-create toast is
 * shown and participant listeners are refreshed. On success the conference is marked starting and
 * CallsManager's call-starting flag is cleared.
 */
package com.calmetra.wmc.calls;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

class AttachCallListener implements ConferenceCallAPI.ConferenceCallParticipantActionCallback
{

    final ConferenceCallsManagerImpl manager;


    AttachCallListener(ConferenceCallsManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void onConferenceCallParticipantAction(URI participantUri, URI contactUri, boolean success)
    {
        ReportManagerAPI.debug("ConferenceCallsManagerImpl", "attachCall | onConferenceCallParticipantAction | success=" + success);
        // Cleared ahead of the branch so neither outcome leaves a merge or hold wait behind.
        manager.setMergePending(false);
        manager.setHoldPending(false);
        if (!success)
        {
            CallUtils.CallNetworkHelper.showToast(R.string.conference_unable_create);
            manager.setMergePending(false);
            // Listeners re-read the participant list so the failed attach shows up in the state
            // they hold.
            manager.notifyParticipantsChanged();
            return;
        } else
        {
            manager.setConferenceStarting(true);
            CallsManager.getInstance().setCallStarting(false);
            return;
        }
    }
}
