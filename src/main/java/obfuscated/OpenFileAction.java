/*
 * Dialog action that opens the transfer's stored file with AppUtils.openFile in the controller's
 * host activity, passing the given chat fragment as view and null as the last argument. The dialog
 * is left in place.
 */
package obfuscated;

import com.dortatra.wcl.FileTransferInfo;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Action to open an existing received file.
 */
class OpenFileAction implements DialogAction {

    final FileTransferController controller;
    final ChatFragment view;
    final FileTransferInfo info;

    OpenFileAction(FileTransferController controller, ChatFragment view, FileTransferInfo info) {
        this.controller = controller;
        this.view = view;
        this.info = info;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        AppUtils.openFile(controller.callback.getActivity(), view, info.getFilePath(), null);
    }
}
