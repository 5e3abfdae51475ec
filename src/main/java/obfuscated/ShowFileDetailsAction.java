package obfuscated;

import com.dortatra.wcl.Entry;

/**
 * Action of the details option: shows the details of the entry's file
 */
class ShowFileDetailsAction implements DialogAction {

    final FileTransferController controller;
    final Entry entry;

    ShowFileDetailsAction(FileTransferController controller, Entry entry) {
        this.controller = controller;
        this.entry = entry;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The dialog is not removed here.
        controller.showFileDetailsDialog(entry);
    }
}
