package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

class UnholdCallback implements ConferenceCallAPI.ConferenceCallActionCallback
{

    final ConferenceCallsManagerImpl manager;


    UnholdCallback(ConferenceCallsManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void onConferenceCallAction(URI uri, boolean success)
    {
        ReportManagerAPI.debug("ConferenceCallsManagerImpl", "unholdConferenceCallback | uri=" + uri.getUsername() + " | success=" + success);
        // The hold wait ends for either outcome. On failure the swap cannot complete, so the peer
        // username is logged, a toast is shown and the ongoing listeners are told the conference
        // failed.
        manager.setHoldPending(false);
        if (success)
        {
            return;
        } else
        {
            ReportManagerAPI.warn("ConferenceCallsManagerImpl", "Conference swap | Unable to unhold conference for " + uri.getUsername());
            String errorMessage = COMLib.getContext().getString(R.string.call_unable_swap);
            CallUtils.CallNetworkHelper.postToast(errorMessage, Toast.LENGTH_SHORT);
            manager.notifyConferenceFailed();
            return;
        }
    }
}
