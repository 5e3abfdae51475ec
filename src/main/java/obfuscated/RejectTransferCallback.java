/*
 * Cancel button of the low-storage dialog: removes the dialog and rejects the incoming transfer by
 * id. It leaves the controller's pendingTransfer set, and a null location only removes the dialog.
 */
package obfuscated;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.Location;

class RejectTransferCallback implements DialogAction {

    final LocationController controller;
    final Location location;

    RejectTransferCallback(LocationController controller, Location location) {
        this.controller = controller;
        this.location = location;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        if (location != null) {
            FileTransferAPI.rejectFileTransfer(location.getId());
        }
    }

}
