/*
 * Runs when the forward choice added by LocationController.addForwardOption is picked. It first
 * shows the chat for the message through the controller's view. Then it opens a contact picker
 * that accepts any chat and offers the all-contacts and group-chat pages. The result returns to
 * the fragment with request code 13, which LocationController.onActivityResult does not match,
 * because it only handles 14.
 */
package obfuscated;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.utils.IntentCreator.ContactIntents;

class ForwardCallback implements DialogAction {

    final LocationController controller;
    final BaseMessageEntry messageEntry;
    final Fragment fragment;
    final FragmentActivity activity;

    ForwardCallback(LocationController controller, BaseMessageEntry messageEntry, Fragment fragment,
        FragmentActivity activity) {
        this.controller = controller;
        this.messageEntry = messageEntry;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        controller.view.showChat(messageEntry);

        // Show the contact picker
        ContactListData data = new ContactListData.Builder(ContactListConstants.PickerMode.PICK_ALL_CHAT)
            .build();
        ContactListConstants.ContactsListPage[] pages = new ContactListConstants.ContactsListPage[] {
            ContactListConstants.ContactsListPage.ANDROID_ALL, ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT };
        Intent intent = ContactIntents.createContactPickerIntent(activity, data, pages);
        fragment.startActivityForResult(intent, 13);
    }

}
