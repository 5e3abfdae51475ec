/*
 * Turns progress events for a composer upload into a whole percentage, marks the manager's current
 * composer session as sending, and forwards the percentage to the requester's PhotoUploadCallback
 * while it is still reachable.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI;

import obfuscated.PhotoUploadCallback;

class UploadProgressCallback implements GenericFileTransferAPI.ProgressCallback {

    final CallComposerManager owner;

    UploadProgressCallback(CallComposerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onFileTransferProgress(int transferId, long bytesTransferred, long totalSize) {
        // Integer percentage, truncated: 512 of 2048 bytes gives 100*512/2048 = 25; multiplying
        // first keeps fractions below one from becoming zero.
        long transfer = 100 * bytesTransferred / totalSize;

        if (owner.composerSession != null) {
            owner.composerSession.setSending(true);
        }

        PhotoUploadCallback callback = owner.uploadActionCallback.get();
        if (callback != null) {
            ReportManagerAPI.debug("CallsComposerManager", "upload progress, id: " + transferId + " transfer: " + transfer);
            callback.onPhotoUploadProgress(transfer);
        } else {
            ReportManagerAPI.warn("CallsComposerManager", "null call composer upload action callback");
        }
    }
}
