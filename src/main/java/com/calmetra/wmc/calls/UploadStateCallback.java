/*
 * Applies file transfer state changes for a composer upload to the manager's current
 * CallComposerState and reports the final outcome to the requester. Every event stores the
 * transfer info on the session and marks it as sending. A transferred state ends the session and
 * reports success with the path and transfer info, while failure, expiry or cancellation on either
 * side ends it and reports failure with the path only. Other states only update the session.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI;

import obfuscated.PhotoUploadCallback;

class UploadStateCallback implements GenericFileTransferAPI.StateChangedCallback {

    final CallComposerManager owner;

    UploadStateCallback(CallComposerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onFileTransferStateChanged(FileTransferInfo fileTransferInfo) {
        ReportManagerAPI.debug("CallsComposerManager",
                "upload state change, id: " + fileTransferInfo.getId() + " state: " + fileTransferInfo.getState() + " metaData: " + fileTransferInfo.getMetaData());
        // The session is null until an upload has been accepted, so every access to it is guarded.
        if (owner.composerSession != null) {
            owner.composerSession.setTransferInfo(fileTransferInfo);
            owner.composerSession.setSending(true);
        }
        switch (fileTransferInfo.getState()) {
            case FT_STATE_TRANSFERRED:
                if (owner.composerSession != null) {
                    owner.composerSession.setActive(false);
                }
                ReportManagerAPI.debug("CallsComposerManager", "uploaded file id: " + fileTransferInfo.getId());

                // The weak reference and its target are checked separately: a collected requester
                // produces a warning, a missing reference an error, and neither stops the session
                // update above.
                if (owner.uploadActionCallback != null) {
                    PhotoUploadCallback callback = owner.uploadActionCallback.get();
                    if (callback != null) {
                        // Success passes the stored path and the transfer info saved on the
                        // session just above, with true as the result.
                        callback.onPhotoUploadFinished(owner.composerSession != null ? owner.composerSession.getAddress()
                                        : null,
                                owner.composerSession != null ? owner.composerSession.getTransferInfo()
                                        : null, true);
                    } else {
                        ReportManagerAPI.warn("CallsComposerManager", "null call composer upload action callback");
                    }
                } else {
                    ReportManagerAPI.error("CallsComposerManager", "error, null weak call composer upload action " + "callback");
                }
                break;
            // All four end states are reported alike, as failure with no transfer info.
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_CANCELLED_REMOTELY:
                // Ending the session here too leaves composerSession inactive whichever way the
                // upload ends.
                if (owner.composerSession != null) {
                    owner.composerSession.setActive(false);
                }
                if (owner.uploadActionCallback != null) {
                    PhotoUploadCallback callback = owner.uploadActionCallback.get();
                    if (callback != null) {
                        callback.onPhotoUploadFinished(owner.composerSession != null ? owner.composerSession.getAddress()
                                : null, null, false);
                    } else {
                        ReportManagerAPI.warn("CallsComposerManager", "null call composer upload action callback");
                    }
                } else {
                    ReportManagerAPI.error("CallsComposerManager", "error, null weak call composer upload action " + "callback");
                }
                break;
        }
    }
}
