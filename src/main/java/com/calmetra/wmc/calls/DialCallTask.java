/*
 * Starts an outgoing call to uri with the given call type. When the battery is low and the device
 * is unplugged, it shows the manager's low-battery dialog instead.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.DeviceUtils;

/*package*/ class DialCallTask implements Runnable {

    final CallsManagerImpl manager;
    final URI uri;
    final CallDefinitions.CallType callType;

    DialCallTask(CallsManagerImpl manager, URI uri, CallDefinitions.CallType callType) {
        this.manager = manager;
        this.uri = uri;
        this.callType = callType;
    }

    @Override
    public void run() {

        if (uri.isValid()) {
            if (DeviceUtils.isBatteryLowAndUnplugged()) {
                manager.showLowBatteryDialog(uri, callType);
            } else {
                manager.startOutgoingCall(uri, callType);
            }
        } else {
            // An invalid uri starts no call, so the call-starting flag is reset to false.
            manager.setCallStarting(false);
        }
    }
}
