/*
 * Receives each capabilities result from the library callback and wraps it in a Capabilities. It
 * stores the result in the manager's cache, keyed by the international form of the peer's number,
 * then passes it to the optional observer.
 */
package com.calmetra.wmc.capabilities;

import com.dortatra.wcl.CapabilityAPI;
import com.calmetra.wmc.chats.ChatUtils;

import obfuscated.CapabilitiesObserver;

/**
 * Class that handles the capabilities response
 */
class CapabilitiesResponseHandler implements CapabilityAPI.CapabilitiesCallback {

    final CapabilitiesManagerImpl manager;

    final CapabilitiesObserver listener;

    CapabilitiesResponseHandler(CapabilitiesManagerImpl manager, CapabilitiesObserver listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onCapabilities(com.dortatra.wcl.Capabilities capabilities) {
        Capabilities cap = new Capabilities(capabilities);
        String key = ChatUtils.getInternationalNumber(cap.getUri());
        // The cache is written before the observer runs, so an observer that reads the cache in
        // its callback sees this entry.
        manager.capabilitiesCache.put(key, cap);
        // With no observer, results are still cached.
        if (listener != null) {
            listener.onCapabilitiesUpdated(cap);
        }
    }
}
