package com.calmetra.wmc.calls;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.media.camera.CameraRecorderActivity;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class AcceptModifyConferenceListener implements DialogAction
{

    final ConferenceCallsManagerImpl manager;
    final URI uri;

    AcceptModifyConferenceListener(ConferenceCallsManagerImpl manager, URI uri)
    {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment activity)
    {
        // If the camera recorder screen is showing, its camera is started and the screen is
        // released and closed first. Then the dialog is removed, the change notification is
        // dismissed, and the modification for the stored uri is accepted.
        if (AppUtils.isActivityShowing(CameraRecorderActivity.class))
        {
            ((CameraRecorderActivity) BaseActivity.getCurrentActivity()).startCamera();
            ((CameraRecorderActivity) BaseActivity.getCurrentActivity()).releaseRecorderAndFinish();
        }
        DialogManager.removeDialog(activity);
        DialogManager.cancelDialog("Changed Call Notification");
        manager.acceptModifyCall(uri);
    }
}
