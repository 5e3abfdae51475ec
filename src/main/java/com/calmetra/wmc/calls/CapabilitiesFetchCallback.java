/*
 * Receives a capabilities update and decides whether an outgoing call to uri can go ahead. The
 * manager resolves the call type, and audioCall selects the capability filter that uri is checked
 * against. If uri fails the filter, the call is dropped. The code then goes through
 * fallbackToCsCall when canSuggestCsCall allows it and shows a short toast otherwise, and the
 * manager ends the current call and clears its notification for uri. If uri passes, a MakeCallTask
 * places the call on a new thread.
 */
package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilityFilters;

import java.util.Arrays;
import java.util.List;

import obfuscated.CallUtils;
import obfuscated.CapabilitiesObserver;

/**
 * Callback that waits for the call capabilities result
 *
 */
/*package*/ class CapabilitiesFetchCallback implements CapabilitiesObserver {

    final CallsManagerImpl manager;
    final boolean audioCall;
    final URI uri;

    CapabilitiesFetchCallback(CallsManagerImpl manager, boolean audioCall, URI uri) {
        this.manager = manager;
        this.audioCall = audioCall;
        this.uri = uri;
    }

    @Override
    public void onCapabilitiesUpdated(Capabilities cap) {
        // Resolved before filtering so the same value can be logged on failure and handed to
        // MakeCallTask on success.
        CallDefinitions.CallType callType = manager.resolveCallType(audioCall);
        List<URI> remoteValid;
        // For an audio call, uri passes if it has video or audio capability. Other calls use the
        // group capability filter. Each filter gets a one-element list.
        if (audioCall) {
            remoteValid = CapabilityFilters.filterByVideoOrAudio(Arrays.asList(new URI [] {uri}));
        } else {
            remoteValid = CapabilityFilters.filterByGroupCapability(Arrays.asList(new URI[] {uri}));
        }

        // A null result counts the same as an empty list, so either one means uri failed the
        // filter.
        if (remoteValid == null || remoteValid.isEmpty()) {
            String number = uri.getUsername();
            ReportManagerAPI.debug("CallsManager", "makeCapabilitiesFetch | no capabilities for uri=" + number + " with calltype=" +
                    callType);
            if (CallUtils.CallActionHelper.canSuggestCsCall(number)) {
                CallUtils.CallActionHelper.fallbackToCsCall(number);
            } else {
                CallUtils.CallNetworkHelper.showToastWithDuration(R.string.call_not_established_simple, Toast.LENGTH_SHORT);
            }
            // Runs after either the fallback or the toast, so the half-started call and its
            // notification for uri are cleared in both branches.
            manager.terminateCurrentCall();
            manager.cancelCallNotificationFor(uri);
        } else {
            // The call is placed off the thread that delivered this callback; MakeCallTask reads
            // uri and the manager through this object.
            new Thread(new MakeCallTask(this, callType)).start();
        }
    }
}
