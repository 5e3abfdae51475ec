/*
 * Dialog action that rejects an incoming transfer by passing the stored info's id to
 * FileTransferAPI.rejectFileTransfer; this action does not remove the dialog.
 */
package obfuscated;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;

/**
 * Action for reject incoming file transfer
 */
class RejectFileTransferAction implements DialogAction {

    final FileTransferController controller;
    final FileTransferInfo info;

    RejectFileTransferAction(FileTransferController controller, FileTransferInfo info) {
        this.controller = controller;
        this.info = info;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        FileTransferAPI.rejectFileTransfer(info.getId());
    }
}
