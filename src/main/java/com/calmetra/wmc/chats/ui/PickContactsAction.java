/*
 * Dialog action that starts forwarding a message. It records the item on the fragment as the
 * message to forward, then opens a contact picker in pick-all-chat mode and waits for its result
 * under request code 13.
 */
package com.calmetra.wmc.chats.ui;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;

class PickContactsAction implements DialogAction
{
    final ChatFragment fragment;
    final BaseMessageEntry item;

    PickContactsAction(final ChatFragment fragment, final BaseMessageEntry item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog)
    {
        // The item must be stored before the picker opens, because the chosen contact comes back
        // later through the fragment's activity result, not through this object.
        fragment.setForwardMessage(item);
        final ContactListData.Builder contactBuilder =
                new ContactListData.Builder(ContactListConstants.PickerMode.PICK_ALL_CHAT);
        // When SMS intercept is available, the picker shows the ANDROID_ALL page plus group chats.
        // Otherwise it shows the ANDROID_JOYN page plus group chats. Group chats are offered in
        // both cases.
        final ContactListConstants.ContactsListPage[] tabs = CapabilityFlags.isSmsInterceptAvailable()
                ? new ContactListConstants.ContactsListPage[] { ContactListConstants.ContactsListPage.ANDROID_ALL,
                        ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT }
                : new ContactListConstants.ContactsListPage[] { ContactListConstants.ContactsListPage.ANDROID_JOYN,
                        ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT };
        Intent intent = IntentCreator.ContactIntents
                .createContactPickerIntent(fragment.getActivity(), contactBuilder.build(), tabs);
        fragment.startActivityForResult(intent, 13);
    }
}
