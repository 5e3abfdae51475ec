package com.calmetra.wmc.calls;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.media.camera.CameraRecorderActivity;
import com.calmetra.wmc.notifications.StatusNotificationCallManager;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/*package*/ class UpgradeToVideoCallback implements DialogAction {

    final CallsManagerImpl manager;
    final URI uri;

    UpgradeToVideoCallback(CallsManagerImpl manager, URI uri) {
        this.manager = manager;
        this.uri = uri;
    }

    /**
     * Accept action of the video upgrade dialog.
     */
    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        // The cast to CameraRecorderActivity is only reached when that screen is showing. Its
        // camera is started and the screen is released and closed before the upgrade is accepted.
        if (AppUtils.isActivityShowing(CameraRecorderActivity.class)) {
            ((CameraRecorderActivity) BaseActivity.getCurrentActivity()).startCamera();
            ((CameraRecorderActivity) BaseActivity.getCurrentActivity()).releaseRecorderAndFinish();
        }
        DialogManager.removeDialog(fragment);
        // Closes the call-change dialog by its tag.
        DialogManager.cancelDialog("Changed Call Notification");
        StatusNotificationCallManager.cancelNotificationByState(StatusNotificationCallManager.CallNotificationState.UPGRADE_CALL_OR_CONFERENCE);
        manager.acceptVideoUpgrade(uri);
    }
}
