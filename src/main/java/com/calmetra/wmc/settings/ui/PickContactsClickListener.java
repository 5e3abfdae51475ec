/*
 * Click handler that opens the contact picker in multi-email mode and expects the chosen contacts
 * back as an activity result. The request code comes from SettingsManager for the invite-friends
 * item, so an onActivityResult can map the result back to that item and send the invite email.
 */
package com.calmetra.wmc.settings.ui;

import android.content.Intent;
import android.view.View;

import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.SettingsItem;

class PickContactsClickListener implements View.OnClickListener {
    final SettingInviteFriends friends;

    PickContactsClickListener(SettingInviteFriends settingInviteFriends) {
        friends = settingInviteFriends;
    }

    @Override
    public void onClick(View v) {
        // Launch ContactListActivity
        ContactListData.Builder builder = new ContactListData.Builder(ContactListConstants.PickerMode.PICK_MULTI_EMAIL);
        // Assumes this setting is registered; a null lookup would fail at item.getId() on the next
        // line.
        SettingsItem item = SettingsManager.getInstance().getSetting("setting_invite_friends");
        // Get the request code from the SettingsManager for the "Invite Friends" item
        int requestCode = SettingsManager.getInstance().getRequestCode(item.getId());
        // Start intent
        Intent intent = IntentCreator.ContactIntents.createContactPickerIntent(friends.mFragment.getActivity(), builder.build(), ContactListConstants.ContactsListPage.ANDROID_NON_RCS);
        friends.mFragment.startActivityForResult(intent, requestCode);
    }
}
