/*
 * Runs on the worker thread that the manager's polling callback starts. It asks the capability
 * library for capabilities enabled since the previous discovery time and hands the answer to
 * CapabilitiesListCallbackImpl.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.CapabilityAPI;

import java.util.Date;

class CapabilitiesRetrievalRunnable implements Runnable {
    final FastContactsDiscoveryManagerImpl manager;
    final long lastDiscoveryTime;
    
    CapabilitiesRetrievalRunnable(FastContactsDiscoveryManagerImpl manager, long lastDiscoveryTime) {
        this.manager = manager;
        this.lastDiscoveryTime = lastDiscoveryTime;
    }
    
    @Override
    public void run() {
        CapabilityAPI.retrieveNewRSCEnabledCapabilitiesList(new CapabilitiesListCallbackImpl(this), new Date(lastDiscoveryTime));
    }
}
