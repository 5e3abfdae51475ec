package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.URI;

/**
 * Holds the uri, call type and reason captured at construction, and hands them to
 * ConferenceCallsManagerImpl.handleIncomingModifyReason on whichever thread runs it.
 */
class ConferenceModifyCallTypeTask implements Runnable
{

    final ConferenceCallsManagerImpl manager;
    final CallDefinitions.CallType callType;
    final CallDefinitions.ModifyCallTypeStateReason reason;
    final URI uri;

    ConferenceModifyCallTypeTask(ConferenceCallsManagerImpl manager, URI uri, CallDefinitions.CallType callType, CallDefinitions.ModifyCallTypeStateReason reason)
    {
        this.manager = manager;
        this.uri = uri;
        this.callType = callType;
        this.reason = reason;
    }

    @Override
    public void run()
    {
        manager.handleIncomingModifyReason(uri, callType, reason);
    }
}
