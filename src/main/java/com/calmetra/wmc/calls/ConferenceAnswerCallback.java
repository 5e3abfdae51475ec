/*
 * Reports the outcome of answering an incoming conference. Success needs no action here. On
 * failure a warning is logged and the localized unable-to-answer text is posted as a short toast
 * through CallUtils.
 */
package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

class ConferenceAnswerCallback implements ConferenceCallAPI.ConferenceCallActionCallback
{

    final ConferenceCallsManagerImpl manager;


    ConferenceAnswerCallback(ConferenceCallsManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void onConferenceCallAction(URI uri, boolean success)
    {
        ReportManagerAPI.debug("ConferenceCallsManagerImpl", "answerConferenceCallURI | onConferenceCallAction | confUri=" + uri + " | success=" + success);
        if (!success)
        {
            ReportManagerAPI.warn("ConferenceCallsManagerImpl", "Unable to answer conference");
            // postToast takes text rather than a resource id, so the string is resolved against
            // the library context first.
            String errorMessage = COMLib.getContext().getString(R.string.conference_call_unable_answer);
            CallUtils.CallNetworkHelper.postToast(errorMessage, Toast.LENGTH_SHORT);
        }
    }
}
