package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

class HoldCallCallback implements CallAPI.CallActionCallback, ConferenceCallAPI.ConferenceCallActionCallback {

    final CallsManagerImpl manager;
    final boolean answerNow;
    final URI uri;

    HoldCallCallback(CallsManagerImpl manager,
                            boolean answerNow,
                            URI uri) {
        this.manager = manager;
        this.answerNow = answerNow;
        this.uri = uri;
    }

    @Override
    public void onCallAction(URI _uri, boolean success) {

        // Cleared before the result is checked, so the hold request flag is reset whether the hold
        // succeeded or failed.
        manager.setHoldRequested(false);

        if (success) {

            // With the current call held, the waiting call is answered at once, as audio when
            // the handler was built for answering as audio (answerNow carries that choice).
            if (answerNow) {
                manager.answerCallAsAudioNow(uri);
            } else {
                manager.answerCallNow(uri);
            }

        } else {

            // The callback's uri is used only for logging. The stored waiting call uri is the one
            // that gets rejected.
            ReportManagerAPI.warn("CallsManager", "Call waiting | Unable to hold call for " + _uri.getUsername());
            CallUtils.CallNetworkHelper.showToastWithDuration(R.string.call_unable_answer, Toast.LENGTH_SHORT);
            manager.rejectCall(uri);
        }
    }

    /**
     * The conference held for the waiting call is handled as a held call.
     */
    @Override
    public void onConferenceCallAction(URI _uri, boolean success) {
        onCallAction(_uri, success);
    }
}
