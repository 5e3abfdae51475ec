/*
 * Dialog action that resends a file transfer over the tech returned by
 * TechUtils.getDefaultXmsTech. It proceeds only when the app is the default SMS app. In that case
 * it hides the rollout prompt, deletes the old message entry from the chat view and asks the
 * controller to resend the transfer. Otherwise it only logs and shows the rollout prompt.
 */
package obfuscated;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.ui.ChatFragment;

/**
 * Action for send file through a chat
 */
class ResendFileAsSmsAction implements DialogAction {

    final FileTransferController controller;
    final ChatFragment view;
    final BaseMessageEntry chat;
    final FileTransferInfo info;

    ResendFileAsSmsAction(FileTransferController controller, ChatFragment view, BaseMessageEntry chat, FileTransferInfo info) {
        this.controller = controller;
        this.view = view;
        this.chat = chat;
        this.info = info;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        if (KitKatHelper.isDefaultSmsApp(view.getActivity())) {
            view.hideKitKatSmsRollout();
            view.deleteMessage(chat);
            controller.resendTransfer(info, TechUtils.getDefaultXmsTech());
        } else {
            ReportManagerAPI.info("FileTransferController", "sendMessage. Application is not the default SMS app. Discarding message.");
            view.showKitKatSmsRollout();
        }
    }
}
