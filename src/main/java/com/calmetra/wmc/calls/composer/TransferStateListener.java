package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI;

import obfuscated.CallComposerInfo;

/**
 * Listens to file transfer state changes.
 * 
 */
class TransferStateListener implements GenericFileTransferAPI.StateChangedCallback {

    final CallComposerIncomingFragment composer;
    final CallComposerInfo listener;

    /**
     * Default constructor.
     * 
     * @param composer file transfer subscriber
     * @param listener cached composer
     */
    TransferStateListener(CallComposerIncomingFragment composer, CallComposerInfo listener) {
        this.composer = composer;
        this.listener = listener;
    }

    @Override
    public void onFileTransferStateChanged(final FileTransferInfo fileTransferInfo) {
        ReportManagerAPI.debug(composer.TAG, "state changed, id: " + fileTransferInfo.getId() + " state: "
                + fileTransferInfo.getState() + " metaData: " + fileTransferInfo.getMetaData());

        // Every state change is stored on the cached composer info, not only the final one, before
        // the transferred check.
        listener.setFileTransfer(fileTransferInfo);

        if (fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
            // Unsubscribing and onPhotoDownloaded run together on the UI thread. getActivity()
            // must be non-null when the transferred event arrives.
            composer.getActivity()
                    .runOnUiThread(new TransferUnsubscribeRunnable(this, this, fileTransferInfo));
        }
    }
}
