/*
 * Handles the Retry button of the low-storage dialog for an incoming location. It removes the
 * dialog, then rejects the transfer if storage is still short on API 18 or later. Otherwise it
 * accepts the transfer into the location's file path. A null location only removes the dialog.
 */
package obfuscated;

import android.os.Build;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.Location;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.utils.CompatUtils;

class AcceptTransferCallback implements DialogAction {

    final LocationController controller;
    final Location location;

    AcceptTransferCallback(LocationController controller, Location location) {
        this.controller = controller;
        this.location = location;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        if (location != null) {
            if (!FileTransferUtils.hasEnoughStorage(location)
                && CompatUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                FileTransferAPI.rejectFileTransfer(location.getId());
            } else {
            	FileTransferAPI.acceptFileTransfer(location.getId(), location.getFilePath());
			}
        }
    }

}
