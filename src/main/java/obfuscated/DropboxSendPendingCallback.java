/*
 * Dialog action that closes the dialog and continues a pending share. When the controller holds a
 * shareAction, it opens the chat picker for it. Otherwise it shares to the current peer using the
 * controller's lastShareType and the stored tech.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;

class DropboxSendPendingCallback implements DialogAction {

    final FileTransferController owner;
    final ChatMessage.Tech tech;

    DropboxSendPendingCallback(FileTransferController owner, ChatMessage.Tech tech) {
        super();
        this.owner = owner;
        this.tech = tech;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        if (this.owner.shareAction != null) {
            this.owner.callback.showChatPicker(this.owner.shareAction);
        } else {
            this.owner.shareToCurrentPeer(this.owner.lastShareType, this.tech);
        }
    }

}
