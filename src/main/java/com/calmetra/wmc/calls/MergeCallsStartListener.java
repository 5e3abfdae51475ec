/*
 * Handles the start result of a conference made by merging calls. The merge and hold waits are
 * both cleared first, and then manager.isActiveState decides the outcome. An inactive result shows
 * the unable-to-create toast and tells listeners the conference failed. An active result marks the
 * conference starting and clears CallsManager's call-starting flag.
 */
package com.calmetra.wmc.calls;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.CallUtils;

class MergeCallsStartListener implements ConferenceCallAPI.StartConferenceCallCallback
{

    final ConferenceCallsManagerImpl manager;


    MergeCallsStartListener(ConferenceCallsManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void onStartConferenceCall(ConferenceCallInfo confCallInfo)
    {
        ReportManagerAPI.debug("ConferenceCallsManagerImpl", "startConferenceCallMergingCalls | onConferenceCallUpdated | state=" + confCallInfo.getState());
        // Cleared before the state check so a failed merge never leaves the screen waiting.
        manager.setMergePending(false);
        manager.setHoldPending(false);
        if (!manager.isActiveState(confCallInfo))
        {
            CallUtils.CallNetworkHelper.showToast(R.string.conference_unable_create);
            manager.notifyConferenceFailed();
            return;
        } else
        {
            manager.setConferenceStarting(true);
            CallsManager.getInstance().setCallStarting(false);
            return;
        }
    }
}
