/*
 * Adapts a ComposerUtils.TransferCallback to file-transfer state events. Every state is logged,
 * but only the transferred state acts. On that state, the listener posts its own unsubscription to
 * the main looper. It then calls the callback at once, on the thread that delivered the event.
 */
package com.calmetra.wmc.calls.composer;

import android.os.Handler;
import android.os.Looper;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI;

/**
 * Listens to file transfer state changes.
 *
 */
final class TransferStateCallback implements GenericFileTransferAPI.StateChangedCallback {
    final ComposerUtils.TransferCallback callback;

    TransferStateCallback(ComposerUtils.TransferCallback transferCallback) {
        callback = transferCallback;
    }

    @Override
    public void onFileTransferStateChanged(final FileTransferInfo fileTransferInfo) {
        ReportManagerAPI.debug("ComposerUtils", "state changed, id: " + fileTransferInfo.getId() + " state: "
                + fileTransferInfo.getState() + " metaData: " + fileTransferInfo.getMetaData());

        if (fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
            // The unsubscription is queued, not run, so onTransferred can run before the
            // subscription is removed. This instance is passed as both the owner and the callback
            // to remove.
            new Handler(Looper.getMainLooper()).post(new UnsubscribeRunnable(this, this));
            callback.onTransferred(fileTransferInfo);
        }
    }
}
