/*
 * Forwards each new incoming file transfer to handleFileTransferEvent; the event's extra int
 * argument is ignored.
 */
package com.calmetra.wmc.filetransfer;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;

final class IncomingFileTransferCallback implements FileTransferAPI.EventFileTransferIncomingCallback {

    @Override
    public void onEventIncomingFileTransfer(FileTransferInfo fileTransferInfo, int i) {
        FileTransferManager.handleFileTransferEvent(fileTransferInfo);
    }

}
