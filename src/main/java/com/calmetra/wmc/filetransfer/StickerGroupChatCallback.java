/*
 * Receives the group info requested for a group sticker and defers the notification by registering
 * a StickerGroupChatContactCallback with ContactManager.
 */
package com.calmetra.wmc.filetransfer;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.contacts.ContactManager;

final class StickerGroupChatCallback implements GroupChatAPI.GroupChatInfoCallback {

    final FileTransferInfo transfer;

    StickerGroupChatCallback(FileTransferInfo transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onGroupChatInfo(GroupChatInfo groupChatInfo) {
        // The listener keeps this callback to reach the transfer and keeps the group info for the
        // later notification.
        ContactManager.getInstance().addChangeListener(new StickerGroupChatContactCallback(this, groupChatInfo));
    }

}
