package com.calmetra.wmc.calls;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.notifications.StatusNotificationCallManager;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/*package*/ class UpgradeToConferenceCallback implements DialogAction {

    final CallsManagerImpl manager;
    final URI uri;

    UpgradeToConferenceCallback(CallsManagerImpl manager, URI uri) {
        this.manager = manager;
        this.uri = uri;
    }

    /**
     * This action rejects the video upgrade for uri. The upgrade-or-conference status notification
     * is cancelled before the rejection.
     */
    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        StatusNotificationCallManager.cancelNotificationByState(StatusNotificationCallManager.CallNotificationState.UPGRADE_CALL_OR_CONFERENCE);
        manager.rejectVideoUpgrade(uri);
    }
}
