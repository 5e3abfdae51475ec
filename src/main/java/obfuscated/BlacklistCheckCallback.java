/*
 * Dialog action that checks the recipient before a share goes ahead. When exactly one uri is given
 * and it is blocked for file transfer, it shows the blocked-contact dialog instead. Otherwise it
 * closes the dialog and opens the chat picker for the attachment type.
 */
package obfuscated;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatEnums;

import java.util.List;

class BlacklistCheckCallback implements DialogAction {

    final FileTransferController owner;
    final List uris;
    final ChatEnums.AttachmentType chatItem;

    BlacklistCheckCallback(FileTransferController owner, List uris, ChatEnums.AttachmentType chatItem) {
        super();
        this.owner = owner;
        this.uris = uris;
        this.chatItem = chatItem;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        // A null list, or one with two or more uris, skips the block check and goes straight to
        // the picker.
        if (this.uris != null && this.uris.size() == 1 && BlackListManager.getInstance().isBlockedForService((URI) this.uris.get(0), ServiceFeature.FILE_TRANSFER)) {
            // The runnable given to the blocked dialog reruns onAction on the UI thread, so the
            // picker opens only once the uri is no longer blocked.
            BlackListUtils.showBlockedDialog((URI) this.uris.get(0), new BlacklistDialogRunnable(this, fragment), ServiceFeature.FILE_TRANSFER);
        } else {
            DialogManager.removeDialog(fragment);
            // With no view attached the dialog still closes, but no picker is shown.
            if (this.owner.callback != null) {
                this.owner.callback.showChatPicker(this.chatItem);
            }
        }

    }

}
