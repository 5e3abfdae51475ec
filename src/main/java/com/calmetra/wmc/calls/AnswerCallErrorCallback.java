/*
 * Callback for an answer-call attempt that only reacts when the attempt fails, by logging the
 * caller's username, showing a short unable-to-answer toast and asking the manager to reject that
 * call immediately.
 */
package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

class AnswerCallErrorCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl manager;

    AnswerCallErrorCallback(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        if (!success) {
            ReportManagerAPI.warn("CallsManager", "Unable to answer call for number " + uri.getUsername());
            CallUtils.CallNetworkHelper.showToastWithDuration(R.string.call_unable_answer, Toast.LENGTH_SHORT);
            manager.rejectCallNow(uri);
        }
    }
}
