package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.FileTransferInfo;

/**
 * Handles a file transfer composer update.
 * 
 */
class TransferUpdateRunnable implements Runnable {

    final CallComposerIncomingFragment composer;
    final FileTransferInfo info;

    /**
     * Default constructor.
     * 
     * @param composer composer to be handled
     * @param info composer file transfer info
     */
    TransferUpdateRunnable(CallComposerIncomingFragment composer, FileTransferInfo info) {
        this.composer = composer;
        this.info = info;
    }

    @Override
    public void run() {
        // Defers onPhotoDownloaded to the thread that runs this, passing the info object given at
        // construction.
        composer.onPhotoDownloaded(info);
    }
}
