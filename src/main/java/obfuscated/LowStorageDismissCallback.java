/*
 * Secondary action of the low-storage dialog: rejects the controller's pending transfer if there
 * is one, then clears the field so a later dismissal rejects nothing again.
 */
package obfuscated;

import com.dortatra.wcl.FileTransferAPI;

class LowStorageDismissCallback implements DialogAction {

    final LocationController controller;

    LowStorageDismissCallback(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        if (controller.pendingTransfer != null) {
            FileTransferAPI.rejectFileTransfer(controller.pendingTransfer.getId());
            controller.pendingTransfer = null;
        }
    }

}
