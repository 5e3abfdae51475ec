/*
 * Forwards telephony service-state changes to PlatformService.onServiceStateChangedCallback, but
 * only when the state differs from the last one seen, and keeps that state for getState.
 */
package com.dortatra.wcl.sdk.platform;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

class ServiceStatusListener extends PhoneStateListener {

    private PlatformService service;
    /**
     * Starts at 0, which is ServiceState.STATE_IN_SERVICE, so a first report of in-service is not
     * forwarded.
     */
    private int currentState = 0;

    public ServiceStatusListener(PlatformService service) {
        this.service = service;
    }

    @Override
    public void onServiceStateChanged(ServiceState state) {
        if (state.getState() != currentState) {
            currentState = state.getState();
            service.onServiceStateChangedCallback(currentState);
        }

        super.onServiceStateChanged(state);
    }

    public int getState() {
        return currentState;
    }
}
