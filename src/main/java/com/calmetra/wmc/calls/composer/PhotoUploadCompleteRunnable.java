/*
 * Handles the end of a photo upload for the call composer fragment. It stops upload events, then
 * on success records STATE_SUCCESS and, if the skip-upload dialog is showing, cancels it and sends
 * the composer with fragment.callType; on failure it shows the photo error.
 */
package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.CallsManager;

import obfuscated.DialogManager;

class PhotoUploadCompleteRunnable implements Runnable {

  final CallComposerFragment fragment;
  final boolean success;
  final String photoPath;
  final FileTransferInfo transferInfo;

    PhotoUploadCompleteRunnable(CallComposerFragment fragment, boolean success, String photoPath, FileTransferInfo transferInfo) {
        this.fragment = fragment;
        this.success = success;
        this.photoPath = photoPath;
        this.transferInfo = transferInfo;
    }

    @Override
    public void run() {
        // Unsubscribed before branching, so upload events stop whatever the outcome.
        CallsManager.getInstance().getCallComposerManager().unsubscribeUploadEvents();

        if (success) {

            fragment.uploadState = CallComposerFragment.UploadState.STATE_SUCCESS;

            ReportManagerAPI.debug(fragment.TAG, "on photo upload complete, photo path: " + photoPath + " ftInfo ID: " + transferInfo.getId() + " success: " + success);
            // The composer is sent here only while that dialog is visible; otherwise only the
            // success state is recorded.
            if (DialogManager.isDialogVisible("dialog_fragment_skip_photo_upload")) {
                ReportManagerAPI.debug(fragment.TAG, "dialog visible, waiting for photo to upload");
                DialogManager.cancelDialog("dialog_fragment_skip_photo_upload");
                ReportManagerAPI.debug(fragment.TAG, "start send call composer, current call type: " + fragment.callType);
                fragment.sendCallComposer(fragment.callType);
            }
        }
        else {
            // On failure uploadState is left as it was.
            fragment.showPhotoError();
        }
    }

}
