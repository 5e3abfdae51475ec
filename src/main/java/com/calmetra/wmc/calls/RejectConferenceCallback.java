/*
 * Reports the outcome of rejecting an incoming conference. Nothing happens on success. On failure
 * a warning is logged and the localized unable-to-reject text is posted as a short toast.
 */
package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

class RejectConferenceCallback implements ConferenceCallAPI.ConferenceCallActionCallback
{

    final ConferenceCallsManagerImpl manager;


    RejectConferenceCallback(ConferenceCallsManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void onConferenceCallAction(URI uri, boolean success)
    {
        ReportManagerAPI.debug("ConferenceCallsManagerImpl", "rejectConferenceCall | onConferenceCallAction | confUri=" + uri + " | success=" + success);
        if (!success)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "ConferenceCallsManagerImpl", "Unable to reject conference");
            // postToast takes a string, so the resource is resolved against the library context
            // before posting; no manager state is changed on this path.
            String errorMessage = COMLib.getContext().getString(R.string.conference_call_unable_reject);
            CallUtils.CallNetworkHelper.postToast(errorMessage, Toast.LENGTH_SHORT);
        }
    }
}
