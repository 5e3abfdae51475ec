/*
 * Dialog action that forwards a received file to another chat. It first checks that the file still
 * exists and is not empty. If so, it shows the source chat, builds a contact picker for all chats
 * limited to two list pages, and launches it through controller.sendIntent with request code 13.
 * Otherwise it deletes whatever is left at the path and shows the file-deleted dialog.
 */
package obfuscated;

import android.content.Intent;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;

/**
 * Action for forward file through intent
 */
class ForwardFileAction implements DialogAction {

    final FileTransferController controller;
    final FileTransferInfo info;
    final BaseMessageEntry chat;

    ForwardFileAction(FileTransferController controller, FileTransferInfo info, BaseMessageEntry chat) {
        this.controller = controller;
        this.info = info;
        this.chat = chat;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Check if file exists
        boolean fileExists = FileStore.exists(info.getFilePath());
        // Stays 0 when the file is missing, which sends the flow to the deleted-file branch.
        long fileSize = 0;

        if (fileExists) {
            fileSize = FileStore.size(info.getFilePath());
        }

        // A zero-byte file is treated the same as a missing one, so an empty file is removed from
        // the store.
        if (fileExists && fileSize != 0) {
            controller.callback.showChat(chat);

            // Open picker to forward the message
            ContactListData.Builder builder = new ContactListData.Builder(ContactListConstants.PickerMode.PICK_ALL_CHAT);
            ContactListConstants.ContactsListPage[] filterList;
            // With SMS intercept available, the picker shows the ANDROID_ALL page plus group
            // chats; otherwise ANDROID_JOYN replaces ANDROID_ALL.
            if (CapabilityFlags.isSmsInterceptAvailable()) {
                filterList = new ContactListConstants.ContactsListPage[]{ContactListConstants.ContactsListPage.ANDROID_ALL,
                        ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT};
            } else {
                filterList = new ContactListConstants.ContactsListPage[]{ContactListConstants.ContactsListPage.ANDROID_JOYN,
                        ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT};
            }

            Intent intent = IntentCreator.ContactIntents.createContactPickerIntent(controller.callback.getActivity(),
                    builder.build(), filterList);
            controller.sendIntent(intent, 13);
        } else {
            ReportManagerAPI.debug("FileTransferController", "File has been deleted");
            // Removes a zero-byte leftover before the user is told the file is gone.
            FileStore.delete(info.getFilePath());
            AppUtils.showFileDeletedDialog();
        }
    }
}
