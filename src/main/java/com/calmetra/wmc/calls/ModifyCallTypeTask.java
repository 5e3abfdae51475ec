/*
 * Runnable that captures a call, its requested call type and the reason for a call type
 * modification. When run, it passes all three unchanged to the manager's
 * handleModifyCallTypeReason, so that handling can be posted or run on another thread.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallDefinitions;

/*package*/ class ModifyCallTypeTask implements Runnable {

    final CallsManagerImpl manager;
    final Call call;
    final CallDefinitions.CallType callType;
    final CallDefinitions.ModifyCallTypeStateReason reason;

    ModifyCallTypeTask(CallsManagerImpl manager, Call call, CallDefinitions.CallType callType,
                       CallDefinitions.ModifyCallTypeStateReason reason) {
        this.manager = manager;
        this.call = call;
        this.callType = callType;
        this.reason = reason;
    }

    @Override
    public void run() {
        manager.handleModifyCallTypeReason(call, callType, reason);
    }
}
