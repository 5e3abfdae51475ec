package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

class HoldConferenceCallback implements ConferenceCallAPI.ConferenceCallActionCallback
{

    final ConferenceCallsManagerImpl manager;
    final ConferenceCallAPI.ConferenceCallActionCallback callback;
    final URI uri;

    /**
     * Keeps the uri and the follow-up callback for the pending action that runs after a successful
     * hold.
     */
    HoldConferenceCallback(ConferenceCallsManagerImpl manager, URI uri, ConferenceCallAPI.ConferenceCallActionCallback callback)
    {
        this.manager = manager;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void onConferenceCallAction(URI uri, boolean success)
    {
        // The uri parameter shadows the stored field, so the logs name the uri reported by this
        // result.
        ReportManagerAPI.debug("ConferenceCallsManagerImpl", "holdConferenceCallback | uri=" + uri.getUsername() + " | success=" + success);
        // On success a PendingActionRunnable for this object starts on a new thread. On failure a
        // swap error toast is shown and the ongoing listeners are told the conference failed; the
        // hold wait flag is not cleared here.
        if (success)
        {
            new Thread(new PendingActionRunnable(this)).start();
            return;
        } else
        {
            ReportManagerAPI.warn("ConferenceCallsManagerImpl", "Conference swap | Unable to hold conference for " + uri.getUsername());
            String errorMessage = COMLib.getContext().getString(R.string.call_unable_swap);
            CallUtils.CallNetworkHelper.postToast(errorMessage, Toast.LENGTH_SHORT);
            manager.notifyConferenceFailed();
            return;
        }
    }
}
