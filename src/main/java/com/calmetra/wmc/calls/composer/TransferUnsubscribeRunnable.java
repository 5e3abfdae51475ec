package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI;

/**
 * Unsubscribes the received callback.
 * 
 */
class TransferUnsubscribeRunnable implements Runnable {

    final TransferStateListener owner;
    final GenericFileTransferAPI.StateChangedCallback callback;
    final FileTransferInfo info;

    /**
     * Default constructor.
     * 
     * @param owner host file transfer stated listener
     * @param callback file transfer state callback to be unsubscribed
     * @param info file transfer info object for the class owner
     */
    TransferUnsubscribeRunnable(TransferStateListener owner, GenericFileTransferAPI.StateChangedCallback callback,
            FileTransferInfo info) {
        this.owner = owner;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        // Unsubscribes first, then hands the transferred info to the fragment. Both steps run on
        // the UI thread.
        GenericFileTransferAPI.unsubscribeStateChangedEventById(callback);
        owner.composer.onPhotoDownloaded(info);
    }
}
