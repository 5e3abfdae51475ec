/*
 * Starts fast contacts discovery. When the service reaches the enabled state, the manager is
 * subscribed to polling progress events for TECH_FCD.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.CapabilitiesDefinitions;
import com.dortatra.wcl.CapabilityAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;

class StateChangedListener implements ServiceManagerAPI.StateChangedEventCallback {
    final FastContactsDiscoveryManagerImpl manager;
    
    StateChangedListener(FastContactsDiscoveryManagerImpl manager) {
        this.manager = manager;
    }
    
    @Override
    public void onStateChanged(ServiceManagerData.State state, int substate) {
        // The manager's constructor also calls this directly with the current state and substate
        // 0, which covers a service that was already enabled before it subscribed.
        if (state == ServiceManagerData.State.STATE_ENABLED) {
            ReportManagerAPI.debug("FastContactsDiscoveryManagerImpl", "onStateChanged. Subscribing FastContactsDiscoveryProgressEvent");
            CapabilityAPI.subscribePollingProgressEvent(manager, CapabilitiesDefinitions.CapabilitiesTech.TECH_FCD);
        }
    }
}
