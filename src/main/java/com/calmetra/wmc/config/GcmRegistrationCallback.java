/*
 * Retries GCM token registration once connectivity returns: the manager subscribes this listener
 * after a failed register call, and each connected event reruns updateNotificationToken;
 * disconnected events do nothing.
 */
package com.calmetra.wmc.config;

import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.DeviceUtils;

class GcmRegistrationCallback implements DeviceUtils.ConnectivityListener {

    final GcmRegistrationManager owner;

    GcmRegistrationCallback(GcmRegistrationManager manager) { owner = manager; }

    @Override
    public void onConnectivityChanged(boolean isConnected, boolean isRoaming) {
        // Perform a new check on connectivity
        if (isConnected) {
            owner.updateNotificationToken(WmcApplication.getContext());
        }
    }
}
