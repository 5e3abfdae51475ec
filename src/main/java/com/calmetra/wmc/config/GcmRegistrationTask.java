/*
 * Runs the GCM token update on a background thread, started by the manager's constructor when
 * registration is needed.
 */
package com.calmetra.wmc.config;

import com.calmetra.wmc.WmcApplication;

class GcmRegistrationTask implements Runnable {

    final GcmRegistrationManager owner;

    GcmRegistrationTask(GcmRegistrationManager manager) { owner = manager; }

    @Override
    public void run() {
        owner.updateNotificationToken(WmcApplication.getContext());
    }
}
