/*
 * Dialog action that cancels the running storage copy and hides the image progress dialog.
 */
package obfuscated;

import com.calmetra.wmc.storage.StorageManager;

class CancelStorageCallback implements DialogAction {

    final FileTransferController owner;

    CancelStorageCallback(FileTransferController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        // The flag is set first so that the store runnables that check it ignore the result of the
        // cancelled copy.
        this.owner.sizeWarningShown = true;
        StorageManager.getInstance().cancelCopy();
        this.owner.hideImageProgressDialog();
    }

}
