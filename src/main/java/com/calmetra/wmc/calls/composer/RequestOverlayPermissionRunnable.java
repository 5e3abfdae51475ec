/*
 * Posted to the main looper when the blocked dialog cannot draw overlays; shows the overlay
 * permission denied toast on the current BaseActivity, or nothing when there is none.
 */
package com.calmetra.wmc.calls.composer;

import android.Manifest;

import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.utils.PermissionUtils;

final class RequestOverlayPermissionRunnable implements Runnable {

    @Override
    public void run() {
        final BaseActivity baseActivity = BaseActivity.getCurrentActivity();
        if (baseActivity != null) {
            PermissionUtils.showPermissionDeniedToast(baseActivity, Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
    }
}
