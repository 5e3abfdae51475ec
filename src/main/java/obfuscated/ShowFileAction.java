/*
 * Dialog action that passes the transfer's file path and the chat fragment to AppUtils.openFile
 * with the host activity, using null as the last argument. It leaves the dialog in place and does
 * the same as OpenFileAction.
 */
package obfuscated;

import com.dortatra.wcl.FileTransferInfo;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Action to show an existing received file.
 */
class ShowFileAction implements DialogAction {

    final FileTransferController controller;
    final ChatFragment view;
    final FileTransferInfo info;

    ShowFileAction(FileTransferController controller, ChatFragment view, FileTransferInfo info) {
        this.controller = controller;
        this.view = view;
        this.info = info;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        AppUtils.openFile(controller.callback.getActivity(), view, info.getFilePath(), null);
    }
}
