/*
 * Receives the library's answer to an own-profile save, logs it and passes it to the manager's
 * executor as a SaveProfileRunnable. That runnable updates the caches and then forwards the result
 * to the wrapped caller callback.
 */
package com.calmetra.wmc.presence;

import com.dortatra.wcl.PresenceAPI;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.PresenceDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.ToStringHelper;

class SaveProfileCallback implements PresenceAPI.PresenceDataCallback {

    final PresenceManagerImpl manager;
    /**
     * May be null, as when setOwnPresenceData saves without a caller callback.
     */
    final PresenceAPI.PresenceDataCallback callback;

    SaveProfileCallback(PresenceManagerImpl manager, PresenceAPI.PresenceDataCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onPresenceData(PresenceData presenceData,
                               PresenceDefinitions.PresenceDataResult result) {
        ReportManagerAPI.info("PresenceManager",
                "Profile saved " + ToStringHelper.toPresenceDataString(presenceData) + " ----  " + result);
        manager.executor.execute(new SaveProfileRunnable(this, result, presenceData));
    }
}
