/*
 * Waits for a configuration that passes the receiver's hasLboPcscfAddress check, then unregisters
 * itself and hands the stored bundle to the receiver's processOnCreate.
 */
package com.calmetra.wmc;

import android.os.Bundle;

import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.config.ConfigurationCache;

class ExternalIntentConfigListener
        implements ConfigurationCache.ConfigurationListener {

    final ExternalIntentReceiver receiver;
    final Bundle bundle;

    ExternalIntentConfigListener(ExternalIntentReceiver receiver,
                                 Bundle bundle) {
        this.receiver = receiver;
        this.bundle = bundle;
    }

    @Override
    public void onConfigurationUpdated(Configuration configuration, boolean isInitialized) {
        // Check if we have mandatory configuration parameters to start the UI
        if (!receiver.hasLboPcscfAddress(configuration)) {
            // Updates that fail the check are ignored, and the listener stays registered for the
            // next one.
            ReportManagerAPI.warn(receiver.tag, "Configuration is not ready yet. Waiting for it to ba available");
        } else {
            // Configuration is ready. Remove listener and process intent
            ConfigurationCache.INSTANCE.removeListener(this);
            // The listener is removed first so that a later update cannot process the same bundle
            // again.
            receiver.processOnCreate(bundle);
        }
    }
}
