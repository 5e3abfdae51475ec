/*
 * Receives the group info requested for a group file transfer and defers the notification by
 * registering a FileTransferGroupChatContactCallback with ContactManager, which later resolves the
 * sender and posts it.
 */
package com.calmetra.wmc.filetransfer;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.contacts.ContactManager;

final class FileTransferGroupChatCallback implements GroupChatAPI.GroupChatInfoCallback {

    final FileTransferInfo transfer;

    FileTransferGroupChatCallback(FileTransferInfo transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onGroupChatInfo(GroupChatInfo groupChatInfo) {
        // The listener keeps this callback to reach the transfer, and keeps the group info
        // delivered here for the later notification.
        ContactManager.getInstance().addChangeListener(new FileTransferGroupChatContactCallback(this, groupChatInfo));
    }

}
