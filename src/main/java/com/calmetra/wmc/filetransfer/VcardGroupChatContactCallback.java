/*
 * Waits for ContactManager to report completion, then looks up the vCard's sender and posts the
 * group vCard notification with the group info captured at registration.
 */
package com.calmetra.wmc.filetransfer;

import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.ContactUtils;

import obfuscated.FinishListener;

class VcardGroupChatContactCallback implements FinishListener {

    final VcardGroupChatCallback parentCallback;
    final GroupChatInfo groupInfo;

    VcardGroupChatContactCallback(VcardGroupChatCallback parentCallback, GroupChatInfo groupInfo) {
        this.parentCallback = parentCallback;
        this.groupInfo = groupInfo;
    }

    @Override
    public void onFinished() {
        // Unregisters first so later completions no longer reach this listener; the contact is
        // looked up by the sender's from URI.
        ContactManager.getInstance().removeChangeListener(this);
        Contact contact = ContactUtils.getContactByUri(parentCallback.transfer.getFrom());
        FileTransferManager.showVcardGroupChatNotification(parentCallback.transfer, groupInfo, contact);
    }
}
