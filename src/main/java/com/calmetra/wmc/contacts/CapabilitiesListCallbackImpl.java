/*
 * Receives the capabilities list requested by CapabilitiesRetrievalRunnable and turns it into a
 * new-contacts notice, either at once or after the contact cache has loaded.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.Capabilities;
import com.dortatra.wcl.CapabilityAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.List;

class CapabilitiesListCallbackImpl implements CapabilityAPI.CapabilitiesListCallback {
    final CapabilitiesRetrievalRunnable retrieval;
    
    CapabilitiesListCallbackImpl(CapabilitiesRetrievalRunnable retrieval) {
        this.retrieval = retrieval;
    }
    
    @Override
    public void onCapabilitiesList(List<Capabilities> pendingCapabilities) {
        ReportManagerAPI.debug("FastContactsDiscoveryManagerImpl", "retrieveNewRSCEnabledCapabilitiesList. Capabilities: " + ToStringHelper.toCapabilitiesListString(pendingCapabilities));
        // An empty list ends here, with no dialog or notification.
        if ((!AppUtils.isListEmpty(pendingCapabilities))) {
            if (ContactManager.getInstance().isContactsLoaded()) {
                retrieval.manager.notifyNewContacts(retrieval.manager.convertToContacts(pendingCapabilities));
            } else {
                // Contacts cannot be matched by number before the cache loads, so the list is
                // parked on the manager, whose onFinished later converts and clears it.
                retrieval.manager.pendingCapabilities = pendingCapabilities;
                ContactManager.getInstance().addChangeListener(retrieval.manager);
            }
        }
    }
}
