/*
 * Places the outgoing call once uri has passed the capability check, reading uri and the manager
 * through the parent CapabilitiesFetchCallback. It looks up the call the manager has registered
 * for uri in ongoingCalls. If that call is incoming, no call is made, because a new call arrived
 * first.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.CallInfo;

/*package*/ class MakeCallTask implements Runnable {

    final CapabilitiesFetchCallback parent;
    final CallDefinitions.CallType callType;

    MakeCallTask(CapabilitiesFetchCallback parent, CallDefinitions.CallType callType) {
        this.parent = parent;
        this.callType = callType;
    }

    @Override
    public void run() {
        CallInfo callInfo = (CallInfo) parent.manager.ongoingCalls.get(parent.uri);

        // With no entry for uri, or an entry that holds no Call, the call is still made, after a
        // warning is logged.
        if (callInfo != null && callInfo.getCall() != null) {
            if (!callInfo.getCall().getIncoming()) {
                ReportManagerAPI.debug("CallsManager", "Call made with calltype=" + callType);
                
                CallAPI.makeCall(parent.manager,
                                 parent.uri,
                                 callType);
            } else {
                ReportManagerAPI.warn("CallsManager", "Call was not made because a new call was received first");
            }
        } else {
            ReportManagerAPI.warn("CallsManager", "Call not registed for uri=" + parent.uri);
            CallAPI.makeCall(parent.manager,
                             parent.uri,
                             callType);
        }

    }
}
