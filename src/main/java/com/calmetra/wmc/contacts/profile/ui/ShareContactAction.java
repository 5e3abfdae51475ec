/*
 * Action bar listener for the share action: it opens the contact picker in phone-number mode,
 * limited to contacts with file transfer capability, and the picked result comes back to the
 * fragment.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.utils.IntentCreator;

class ShareContactAction implements ActionItem.OnActionListener {
    final ContactProfileBase fragment;

    ShareContactAction(ContactProfileBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        ContactListData.Builder data = new ContactListData.Builder(ContactListConstants.PickerMode.PICK_PHONE_NUMBER)
                .setCapability(ServiceFeature.FILE_TRANSFER);

        ContactListConstants.ContactsListPage[] contactsListPages;
        // With SMS intercept available the picker shows all device contacts plus group chats;
        // otherwise the ANDROID_JOYN page plus group chats.
        if (CapabilityFlags.isSmsInterceptAvailable()) {
            contactsListPages = new ContactListConstants.ContactsListPage[] {
                    ContactListConstants.ContactsListPage.ANDROID_ALL,
                    ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT};
        } else {
            contactsListPages = new ContactListConstants.ContactsListPage[] {
                    ContactListConstants.ContactsListPage.ANDROID_JOYN,
                    ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT};
        }

        // The result returns to the fragment with request code 11, so its result handler must
        // match on that same code.
        fragment.startActivityForResult(
                IntentCreator.ContactIntents.createContactPickerIntent(fragment.getActivity(),
                        data.build(), contactsListPages),
                11);
    }
}
