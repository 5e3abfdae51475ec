/*
 * When run, shows the permission-denied toast for the SYSTEM_ALERT_WINDOW overlay permission on
 * the current activity; if no activity is current, nothing is shown.
 */
package com.calmetra.wmc.calls;

import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.utils.PermissionUtils;

class OverlayPermissionRunnable implements Runnable {

    final CallsCsManager owner;

    OverlayPermissionRunnable(CallsCsManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BaseActivity activity = BaseActivity.getCurrentActivity();
        if (activity != null) {
            PermissionUtils.showPermissionDeniedToast(activity, "android.permission.SYSTEM_ALERT_WINDOW");
        }
    }
}
