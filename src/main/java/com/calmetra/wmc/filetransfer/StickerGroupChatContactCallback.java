/*
 * Waits for ContactManager to report completion, then looks up the sticker's sender and posts the
 * group sticker notification with the group info captured at registration.
 */
package com.calmetra.wmc.filetransfer;

import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.ContactUtils;

import obfuscated.FinishListener;

class StickerGroupChatContactCallback implements FinishListener {

    final StickerGroupChatCallback parentCallback;
    final GroupChatInfo groupInfo;

    StickerGroupChatContactCallback(StickerGroupChatCallback parentCallback, GroupChatInfo groupInfo) {
        this.parentCallback = parentCallback;
        this.groupInfo = groupInfo;
    }

    @Override
    public void onFinished() {
        // Unregisters first so later completions no longer reach this listener; the contact is
        // looked up by the transfer's from URI, not by the group peer.
        ContactManager.getInstance().removeChangeListener(this);
        Contact contact = ContactUtils.getContactByUri(parentCallback.transfer.getFrom());
        FileTransferManager.showStickerGroupChatNotification(parentCallback.transfer, groupInfo, contact);
    }
}
