package com.calmetra.wmc.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.URI;
import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.MyContact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.presence.PresenceManager;

import java.io.File;
import java.text.Collator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import obfuscated.AppModuleManager;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

/**
 * Contact lookups and helpers shared by the contact lists, profiles, chats and calls.
 */
public class ContactUtils {

    /**
     * Shared collator used to sort contact names in the current locale.
     */
    public static final Collator collator = Collator.getInstance();

    /**
     * Size that contact photos are decoded to.
     */
    public static final int avatarWidth = PresenceManager.AVATAR_SIZE;
    public static final int avatarHeight = PresenceManager.AVATAR_SIZE;

    private ContactUtils() {
    }

    /**
     * Gets the first cached contact holding the number of the given URI, or null.
     */
    public static Contact getContactByUri(URI uri) {
        if (uri == null) {
            return null;
        }
        return getContactByAddress(new PhoneNumber(uri).getInternationalValue());
    }

    /**
     * Gets the first cached contact holding the given number, or null.
     */
    public static Contact getContactByAddress(String number) {
        if (number == null || ContactManager.getInstance() == null) {
            return null;
        }
        Set<Contact> contacts = ContactManager.getInstance().getContactsByNumber(number);
        Iterator<Contact> it = contacts != null ? contacts.iterator() : null;
        return it != null && it.hasNext() ? it.next() : null;
    }

    /**
     * Gets the cached contact a list row stands for, or null when it is no longer cached.
     */
    public static Contact getContactForListEntry(ContactListContact entry) {
        return entry == null ? null : ContactManager.getInstance().getContact(entry.getContactId());
    }

    /**
     * Builds the user's own contact from the own presence data: alias, number and avatar.
     */
    public static MyContact getMyContact() {
        PresenceData own = PresenceManager.getInstance().getOwnPresenceData();
        if (own == null) {
            return null;
        }
        MyContact contact = new MyContact();
        contact.setName(own.getAlias());
        if (own.getPeer() != null) {
            contact.addPhoneNumber(new PhoneNumber(own.getPeer()));
            contact.setPhoto(PresenceManager.getInstance().getAvatar(own.getPeer()));
        }
        return contact;
    }

    /**
     * Gets the user's own avatar, or null when none is set.
     */
    public static Bitmap getMyAvatar() {
        MyContact contact = getMyContact();
        return contact != null ? contact.getPhoto() : null;
    }

    /**
     * Tells whether the number has RCS capabilities, as far as they are known.
     */
    public static boolean hasCapabilities(PhoneNumber number) {
        if (number == null) {
            return false;
        }
        Capabilities capabilities = CapabilitiesManager.getInstance().getPhoneCapabilities(number, false, null);
        return capabilities != null && capabilities.isRcseEnabled();
    }

    /**
     * Tells whether any number of the contact has RCS capabilities.
     */
    public static boolean hasCapableNumber(Contact contact) {
        if (contact != null) {
            for (PhoneNumber number : contact.getPhoneNumbers()) {
                if (hasCapabilities(number)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the contact's number matching the given one and gives it with its type label, as in
     * "Mobile: +4412345", or null when the contact doesn't hold it.
     */
    public static String findPhoneNumber(Contact contact, String number) {
        if (contact == null || number == null) {
            return null;
        }
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
            if (phoneNumber.matchesValue(number)) {
                return phoneNumber.getTypeLabel() + ": " + phoneNumber.getValue();
            }
        }
        return null;
    }

    /**
     * Opens the address book editor with the given intent.
     */
    public static void startContactEdit(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        // Makes the address book editor return to the app once the contact is saved
        intent.putExtra("finishActivityOnSaveCompleted", true);
        activity.startActivity(intent);
    }

    /**
     * Shows the default avatar in the view.
     */
    public static void setDefaultAvatar(ImageView view) {
        if (view != null) {
            view.setImageResource(R.drawable.theme_avatar_default_placeholder);
        }
    }

    /**
     * Shows the placeholder (the default avatar for -1) in the view, then runs the photo load
     * on the activity's UI thread, which puts the contact's own photo in place.
     */
    public static void loadContactAvatar(Activity activity, long contactId, ImageView view, int placeholderResId,
                                         boolean highRes, boolean round, boolean animate, Object tag,
                                         Runnable photoLoader) {
        if (placeholderResId == -1) {
            setDefaultAvatar(view);
        } else if (view != null) {
            view.setImageResource(placeholderResId);
        }
        if (activity != null && photoLoader != null) {
            activity.runOnUiThread(photoLoader);
        }
    }

    /**
     * Builds the values of one ContactsContract data row: the values fill DATA1, DATA2, ... in
     * order (for a service row: the number, its label and its description; for a structured name:
     * the display name).
     */
    public static Map<String, String> buildContactDataMap(String... values) {
        String[] columns = {ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4, ContactsContract.Data.DATA5};
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < values.length && i < columns.length; i++) {
            map.put(columns[i], values[i]);
        }
        return map;
    }

    /**
     * Gets the raw contacts mode the Contacts module configures ("raw_contacts_mode"): DISABLED
     * when the argument is missing, the mode it names, or ALL for a plain "ENABLED".
     */
    public static ContactListConstants.FilterType getRawContactsMode() {
        String mode = AppModuleManager.getInstance().getArgument("Contacts", "raw_contacts_mode");
        if (mode == null) {
            return ContactListConstants.FilterType.DISABLED;
        }
        for (ContactListConstants.FilterType type : ContactListConstants.FilterType.values()) {
            if (type.name().equals(mode)) {
                return type;
            }
        }
        return ContactListConstants.FilterType.ALL;
    }

    /**
     * Gets the file the contact's avatar is stored in (a PNG under the app's files).
     */
    public static String getAvatarFilePath(Contact contact) {
        File dir = new File(WmcApplication.getContext().getFilesDir(), "avatars");
        dir.mkdirs();
        return new File(dir, "contact_" + contact.getContactId() + ".png").getAbsolutePath();
    }

    /**
     * Asks the user to confirm importing the contacts into the network address book; the import
     * starts on confirmation.
     */
    public static void showImportContactsDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Import contacts")
                .setSubtitle(activity.getString(R.string.import_contacts_dialog_message))
                .setMode(DialogOptions.DialogMode.NONE)
                .addButton(activity.getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE,
                        new ContactImportDialogCallback(activity))
                .addButton(activity.getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE,
                        new DialogCallbackNoOp())
                .build();
        DialogManager.enqueue(options);
    }
}
