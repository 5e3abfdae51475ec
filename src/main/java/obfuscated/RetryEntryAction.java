package obfuscated;

import com.dortatra.wcl.Entry;

/**
 * Action for retry send entry through a chat
 */
class RetryEntryAction implements DialogAction {

    final FileTransferController controller;
    final Entry entry;

    RetryEntryAction(FileTransferController controller, Entry entry) {
        this.controller = controller;
        this.entry = entry;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Resends the whole entry through the controller. The dialog is not removed here.
        controller.resendEntryImpl(entry);
    }
}
