/*
 * Opens a multi-select phone number picker filtered by group chat capability. The result returns
 * to the fragment under request code 10. The current peer is passed as a blocked number, and the
 * user's own account number, when known, as the phone number list.
 */
package com.calmetra.wmc.chats.ui;

import android.content.Intent;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;

/**
 * Opens up the contact picker to choose multiple phone numbers.
 */
class PickPhoneNumbersAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;

    PickPhoneNumbersAction(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onAction() {
        // Equals the configured maximum ad hoc group size minus two; for example, a maximum of 5
        // gives section position 3.
        int sectionPosition = ConfigurationCache.INSTANCE.getMaxAdhocGroupSize() - 2;

        ArrayList<PhoneNumber> blockedPhoneNumbers = new ArrayList<>();
        // The peer URI is wrapped as the only entry in the blocked list.
        blockedPhoneNumbers.add(new PhoneNumber(chatFragment.contactUri));

        ContactListData.Builder contactListDataBuilder = new ContactListData.Builder(ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER)
                .setCapability(ServiceFeature.GROUP_CHAT)
                .setSectionPosition(sectionPosition)
                .setItemPosition(1)
                .setSelectable(true)
                .setBlockedPhoneNumbers(blockedPhoneNumbers);

        URI local = AppUtils.getAccountUri();

        // With no account URI available, no phone numbers are set on the builder.
        if (local != null) {
            contactListDataBuilder.setPhoneNumbers(AppUtils.toArrayList(new PhoneNumber[]{new PhoneNumber(local)}));
        }

        Intent intent = IntentCreator.ContactIntents.createContactPickerIntent(chatFragment.getActivity(), contactListDataBuilder.build(),
                ContactListConstants.ContactsListPage.ANDROID_JOYN);

        // Request code 10 marks this picker's result when it returns to the fragment.
        chatFragment.startActivityForResult(intent, 10);
    }
}
