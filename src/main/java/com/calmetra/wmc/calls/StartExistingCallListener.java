/*
 * Handles the start result of a conference built from an existing call, with manager.isActiveState
 * deciding the outcome. Unlike the merge-based start, only the merge wait is cleared here, so the
 * hold-pending flag keeps whatever value it had.
 */
package com.calmetra.wmc.calls;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.CallUtils;

class StartExistingCallListener implements ConferenceCallAPI.StartConferenceCallCallback
{

    final ConferenceCallsManagerImpl manager;


    StartExistingCallListener(ConferenceCallsManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void onStartConferenceCall(ConferenceCallInfo confCallInfo)
    {
        ReportManagerAPI.debug("ConferenceCallsManagerImpl", "startConferenceCallWithExistingCall | onConferenceCallUpdated | state=" + confCallInfo.getState());
        // Waiting ends for every result. If isActiveState returns false, a toast is shown,
        // termination failure is notified, and the creating flag keeps its value.
        manager.setMergePending(false);
        if (!manager.isActiveState(confCallInfo))
        {
            CallUtils.CallNetworkHelper.showToast(R.string.conference_unable_create);
            manager.notifyConferenceFailed();
            return;
        } else
        {
            // On an active result the conference is marked starting, and CallsManager no longer
            // treats a call as starting.
            manager.setConferenceStarting(true);
            CallsManager.getInstance().setCallStarting(false);
            return;
        }
    }
}
