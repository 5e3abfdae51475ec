/*
 * Dialog action that closes the dialog and then rechecks whether the app is the default SMS app.
 * If it is, it hides the SMS rollout prompt and resends the given transfer with the tech from
 * TechUtils.getDefaultXmsTech, then asks the listener to refresh. If it is not, it logs that the
 * message is discarded and shows the rollout prompt again.
 */
package obfuscated;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatFragment;

class DefaultSmsCheckCallback implements DialogAction {

    final FileTransferController owner;
    final ChatFragment chatView;
    final FileTransferInfo fileInfo;
    final ChatRefreshListener callback;

    DefaultSmsCheckCallback(FileTransferController owner, ChatFragment chatView, FileTransferInfo fileInfo, ChatRefreshListener callback) {
        super();
        this.owner = owner;
        this.chatView = chatView;
        this.fileInfo = fileInfo;
        this.callback = callback;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        // The check uses the chat view's activity, so it reflects the setting at the moment the
        // user confirms, not when the dialog opened.
        if (KitKatHelper.isDefaultSmsApp(this.chatView.getActivity())) {
            this.chatView.hideKitKatSmsRollout();
            this.owner.resendTransfer(this.fileInfo, TechUtils.getDefaultXmsTech());
            // The refresh listener may be null; the resend still happens without it.
            if (this.callback != null) {
                this.callback.onRefresh();
            }
        } else {
            ReportManagerAPI.info("FileTransferController", "sendMessage. Application is not the default SMS app. Discarding message.");
            this.chatView.showKitKatSmsRollout();
        }
    }

}
