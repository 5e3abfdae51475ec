/*
 * Forwards every file transfer state change to handleFileTransferEvent, which applies the same
 * filters as for newly incoming transfers.
 */
package com.calmetra.wmc.filetransfer;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;

final class FileTransferStateCallback implements FileTransferAPI.EventFileTransferStateChangedCallback {

    @Override
    public void onEventFileTransferStateChanged(FileTransferInfo fileTransferInfo) {
        FileTransferManager.handleFileTransferEvent(fileTransferInfo);
    }

}
