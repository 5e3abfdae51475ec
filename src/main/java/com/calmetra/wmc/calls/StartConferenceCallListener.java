/*
 * Handles the first state reported when a new conference is started. The merge wait is always
 * cleared. Only CC_STATE_INVITING does further work, in a fixed order: store the info, open the
 * conference by its URI, announce it as incoming, set conference-starting, then clear
 * CallsManager's call-starting flag.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;

class StartConferenceCallListener implements ConferenceCallAPI.StartConferenceCallCallback
{

    final ConferenceCallsManagerImpl manager;


    StartConferenceCallListener(ConferenceCallsManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void onStartConferenceCall(ConferenceCallInfo confCallInfo)
    {
        ReportManagerAPI.debug("ConferenceCallsManagerImpl", "startConferenceCall | onConferenceCallUpdated | state=" + confCallInfo.getState());
        manager.setMergePending(false);
        switch (confCallInfo.getState())
        {
            case CC_STATE_INVITING:
                manager.updateConference(confCallInfo);
                manager.openConference(confCallInfo.getUri());
                manager.notifyIncomingConference(confCallInfo);
                manager.setConferenceStarting(true);
                CallsManager.getInstance().setCallStarting(false);
                break;
            // Any other state leaves the conference untouched and shows no error.
            default:
                break;
        }
    }
}
