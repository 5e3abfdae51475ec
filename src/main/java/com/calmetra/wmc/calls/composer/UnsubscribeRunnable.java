/*
 * Removes one file-transfer state subscription when run. TransferStateCallback posts it to the
 * main looper, passing itself as the callback to remove.
 */
package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI;

/**
 * Runnable for unsubscribes StateChangedCallback
 *
 */
class UnsubscribeRunnable implements Runnable {
    final TransferStateCallback owner;
    final GenericFileTransferAPI.StateChangedCallback callback;

    UnsubscribeRunnable(TransferStateCallback transferStateCallback, GenericFileTransferAPI.StateChangedCallback stateChangedCallback) {
        owner = transferStateCallback;
        callback = stateChangedCallback;
    }

    @Override
    public void run() {
        // Only the stored callback is used to unsubscribe.
        GenericFileTransferAPI.unsubscribeStateChangedEventById(callback);
    }
}
