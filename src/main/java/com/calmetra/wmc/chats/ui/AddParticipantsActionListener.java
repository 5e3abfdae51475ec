/*
 * Action-bar handler that opens the multi-number contact picker for adding people to a chat. It
 * reads the fragment's contact URI, group info, adapter limit and groupCreationRequested flag to
 * decide which numbers are blocked, where the picker is positioned and whether entries are
 * selectable. It then starts the picker for a result, which
 * ChatParticipantsFragment.onActivityResult handles.
 */
package com.calmetra.wmc.chats.ui;

import android.content.Intent;

import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;

/**
 * Custom action to add new contact to a group chat.
 *
 */
class AddParticipantsActionListener implements ActionItem.OnActionListener {

    final ChatParticipantsFragment f;

    AddParticipantsActionListener(final ChatParticipantsFragment f) {
        this.f = f;
    }

    @Override
    public void onAction() {
        // Stays null for a group chat whose info hasn't arrived yet, so nothing is blocked then; a
        // one-to-one chat blocks only its peer.
        ArrayList<PhoneNumber> blockedPhoneNumbers = null;
        // Block the current participants if group chat, or the current contact otherwise
        if (GroupChatUtils.isGroupChatURI(f.contactUri)) {
            if (f.groupChatInfo != null) {
                blockedPhoneNumbers = ChatUtils.toPhoneNumbers(f.groupChatInfo.getParticipants());
            }
        } else {
            blockedPhoneNumbers = new ArrayList<PhoneNumber>();
            blockedPhoneNumbers.add(new PhoneNumber(f.contactUri));
        }

        // Launch contact list, setting the correct restrictions depending on
        // the scenario.
        int desiredPosition = !f.groupCreationRequested && !GroupChatUtils.isGroupChatURI(f.contactUri) ? 1
                : ContactListData.defaultPosition;
        // Item position 1 is used only for a one-to-one chat before a group was requested. The
        // section position is one below the adapter limit, so a limit of 10 gives section 9.
        // Selection is turned off once group creation was requested.
        ContactListData.Builder builder = new ContactListData.Builder(
                ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER)
                .setCapability(ServiceFeature.GROUP_CHAT)
                .setSectionPosition(f.adapter.getLimit() - 1)
                .setItemPosition(desiredPosition).setSelectable(!f.groupCreationRequested)
                .setBlockedPhoneNumbers(blockedPhoneNumbers);

        URI accountUri = AppUtils.getAccountUri();
        // The account's own number is passed as the picker's phone numbers only when an account
        // URI exists.
        if (accountUri != null) {
            builder.setPhoneNumbers(AppUtils.toArrayList(new PhoneNumber[]{new PhoneNumber(accountUri)}));
        }

        Intent contactListIntent = IntentCreator.ContactIntents.createContactPickerIntent(
                f.getActivity(), builder.build(), ContactListConstants.ContactsListPage.ANDROID_JOYN);
        // Request code 10 must match the case handled in
        // ChatParticipantsFragment.onActivityResult.
        f.startActivityForResult(contactListIntent, 10);
    }

}
