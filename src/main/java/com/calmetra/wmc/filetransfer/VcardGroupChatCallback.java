/*
 * Receives the group info requested for a group vCard and defers the notification by registering a
 * VcardGroupChatContactCallback with ContactManager.
 */
package com.calmetra.wmc.filetransfer;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.contacts.ContactManager;

final class VcardGroupChatCallback implements GroupChatAPI.GroupChatInfoCallback {

    final FileTransferInfo transfer;

    VcardGroupChatCallback(FileTransferInfo transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onGroupChatInfo(GroupChatInfo groupChatInfo) {
        // The listener keeps this callback to reach the transfer and keeps the group info for the
        // later notification.
        ContactManager.getInstance().addChangeListener(new VcardGroupChatContactCallback(this, groupChatInfo));
    }

}
