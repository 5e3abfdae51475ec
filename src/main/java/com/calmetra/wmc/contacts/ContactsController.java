package com.calmetra.wmc.contacts;

import android.app.Activity;
import android.content.Intent;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.entities.VolatileContact;
import com.calmetra.wmc.contacts.list.entities.BlacklistContact;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.list.entities.ContactListSingleEmail;
import com.calmetra.wmc.contacts.list.entities.ContactListSingleNumber;
import com.calmetra.wmc.contacts.profile.ui.ContactProfileFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import obfuscated.AppModuleManager;
import obfuscated.ConfirmListener;
import obfuscated.ContactListView;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.ItemChangeListener;

/**
 * Provides facilities to retrieve/update contacts.
 * <p>
 * Create an instance of this class in an activity, fragment, or any class that
 * needs to retrieve contacts from the {@link ContactManager}.
 * <p>
 * If an activity/fragment needs to show data about contacts, it needs to
 * register for contact changes by calling {@link #register()}. This instance
 * will remain active until {@link #unregister()} is called.
 * <p>
 * If an activity/fragment needs to listen for changes in a specific contact,
 * it needs to call {@link #watchContacts(Contact...)}. The defined contacts
 * can be changed by calling another {@link #watchContacts(Contact...)} if necessary.
 * <p>
 * Contact updates are delivered to the host on the activity's UI thread.
 */
public class ContactsController implements ConfirmListener, ItemChangeListener {

    ContactListView     host;
    /**
     * Replaced, not cleared, by watchContacts, so an iteration already in progress keeps walking
     * the old map. The concurrent map also lets entries be removed while iterating.
     */
    Map<Long, Contact>  contactsById     = new ConcurrentHashMap<>();
    private Map<URI, Contact>   contactsByUri    = new ConcurrentHashMap<>();
    /**
     * Sentinel with id -1 for a URI that has no contact. onConfirm turns id -1 into a null update
     * for the host.
     */
    private final Contact       unknownContact    = new Contact(-1L); // When we need to notify that an URI has no contact attached
    private ContactListConstants.ContactsListPage mode;
    private ContactListData listData;

    public ContactsController(ContactListView host) {
        this.host = host;
    }

    /**
     * Create an instance where the {@link #onListItemSelected(ContactListContact)}
     * must be used.
     *
     * @param host Listener for contact list changes.
     * @param mode contact list page mode.
     * @param data Contact list data.
     */
    public ContactsController(ContactListView host, ContactListConstants.ContactsListPage mode, ContactListData data) {
        this.host = host;
        this.mode = mode;
        this.listData = data;
    }

    /**
     * Register for any contact change and be notified when it occurs. All the
     * changed contacts will be sent to the provided callback.
     * <p>
     * This method is provided for fragments/activities that require callback
     * for any contact change. To define a specific group of contacts to track
     * call the {@link #watchContacts(Contact...)} method.
     *
     * @return False if an error occurred during the registration, true otherwise.
     */
    public boolean register() {
        return ContactManager.getInstance().subscribeGeneralListener(this);
    }

    /**
     * Register for changes done only in the provided contacts.
     * <p>
     * This method is provided for fragments/activities that require callback
     * for specific contact changes. To be notified about any contact change call
     * the {@link #register()} method.
     *
     * @param contacts Contacts to watch. If one or more contacts have changed,
     *                 they will be sent in the callback
     */
    public void watchContacts(Contact... contacts) {
        // A fresh map drops every previously watched id, so onItemAdded ignores ids from earlier
        // calls. Null contacts are skipped. If two contacts share an id, the later one wins.
        contactsById = new ConcurrentHashMap<>();
        for (Contact contact : contacts) {
            if (contact != null) {
                contactsById.put(contact.getContactId(), contact);
                ContactManager.getInstance().subscribeContact(this, contact);
            }
        }
    }

    /**
     * Register for changes done only in contacts of providing uris.
     * <p>
     * This method is provided for fragments/activities that require callback
     * for specific contact changes. To be notified about any contact change call
     * the {@link #register()} method.
     *
     * @param uris Uris to watch. If the contact of this uri changes, the contact will be sent in the callback
     */
    public void watchUris(URI... uris) {
        // Snapshot of the current contact per URI, used by onConfirm as the baseline. A URI with
        // no contact is stored as unknownContact, so if a contact appears for it later, that shows
        // up as a change. Duplicate URIs collapse into one entry.
        contactsByUri = new ConcurrentHashMap<>();
        for (URI uri : uris) {
            Contact contact = ContactUtils.getContactByUri(uri);
            if (contact == null) {
                contact = unknownContact;
            }
            contactsByUri.put(uri, contact);
        }
        ContactManager.getInstance().subscribeGeneralListener(this);
    }

    /**
     * Clear all the callbacks and watchers.
     */
    public void unregister() {
        ContactManager.getInstance().removeGeneralListener(this);
    }

    /**
     * Called when a watched contact changes. The contact is reloaded and
     * removed from the watched contacts.
     *
     * @param contactId ID of the contact that changed
     */
    @Override
    public void onItemAdded(long contactId) {
        // Each watched id fires only once: the entry is removed after the reload is requested.
        // Later events for the same id are ignored until watchContacts is called again.
        if (contactsById.containsKey(contactId)) {
            for (Iterator<Map.Entry<Long, Contact>> iterator = contactsById.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Long, Contact> entry = iterator.next();
                // The Long key is unboxed, so == compares values here, not references.
                if (entry.getKey() == contactId) {
                    Contact item = entry.getValue();
                    updateContact(item);
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Called after a contact photo is updated.
     *
     * @param contactId ID of the contact that was updated
     */
    @Override
    public void onItemRemoved(long contactId) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ContactsController", "Contact photo update received");

        // Events that arrive while the activity is missing or finishing are dropped, not queued.
        if (host.getActivity() == null || host.getActivity().isFinishing()) {
            // Do not update UI if activity is not alive
            return;
        }
        // Host updates must run on the UI thread. runOnUiThread runs the task at once if the
        // caller is already on it.
        host.getActivity().runOnUiThread(new ContactPhotoUpdater(this, contactId));
    }

    /**
     * Called when a contact no longer exists.
     *
     * @param contactId ID of the contact
     */
    @Override
    public void onItemUpdated(long contactId) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "ContactsController", "Contact no longer exists. ID=" + contactId);

        if (host.getActivity() == null || host.getActivity().isFinishing()) {
            // Do not update UI if activity is not alive
            return;
        }

        // The task carries no id, so the host cannot tell which contact went away.
        host.getActivity().runOnUiThread(new ContactDeletedTask(this));
    }

    /**
     * Called when the contacts change. Posts the first watched URI whose
     * contact differs from the stored one.
     */
    @Override
    public void onConfirm() {
        ReportManagerAPI.debug("ContactsController", "onContactsChanged");
        // An empty map means watchUris was never called or got no URIs. In that case the else
        // branch sends a generic update with id -1 and no contact.
        if (!contactsByUri.isEmpty()) {
            for (Map.Entry<URI, Contact> entry : contactsByUri.entrySet()) {
                Contact contact = ContactUtils.getContactByUri(entry.getKey());
                if (contact == null) {
                    contact = unknownContact;
                }
                // The map is updated before posting, so a repeated call does not post the same
                // change twice. Because of the break, only one changed URI is handled per call.
                // Others stay stale until the next call, and which one comes first follows the
                // map's iteration order.
                if (!entry.getValue().equals(contact)) {
                    contactsByUri.put(entry.getKey(), contact);
                    postContactUpdate(contact.getContactId(), contact.getContactId() == -1L ? null : contact);
                    break;
                }
            }
        } else {
            postContactUpdate(-1L, null);
        }
    }

    /**
     * Reloads the information of the provided contact.
     *
     * @param contact Contact to reload
     */
    public void updateContact(Contact contact) {
        loadContact(contact.getContactId(), contact.getLookupKey());
    }

    /**
     * Refresh the information of a contact.
     *
     * @param contactId Contact ID
     * @param lookupKey Contact lookup key
     */
    public void loadContact(long contactId, String lookupKey) {
        ContactManager.getInstance().registerContactUpdate(contactId, lookupKey, new ContactLoadCallback(this, contactId));
    }

    /**
     * Call to show the result in the UI.
     *
     * @param contactId Contact ID
     * @param result    Contact result
     */
    void postContactUpdate(long contactId, Contact result) {
        if (host.getActivity() == null || host.getActivity().isFinishing()) {
            // Do not update UI if activity is not alive
            return;
        }
        host.getActivity().runOnUiThread(new ContactRefreshTask(this, result));
    }

    /**
     * When an item is clicked in the list, handles it according to the
     * source of the list.
     *
     * @param item Item clicked
     */
    public void onListItemSelected(ContactListContact item) {
        // listData is set only by the three-argument constructor. With the one-argument
        // constructor it is null, and getSource below throws.
        if (host == null || host.getActivity() == null || host.getActivity().isFinishing()) {
            // Do not update UI if activity is not alive
            return;
        }
        ContactListConstants.PickerMode source = listData.getSource();
        switch (source) {
            case ADDRESS_BOOK:
                openContactProfile(item);
                break;
            case PICK_CONTACT:
                pickContact(item);
                break;
            case PICK_MULTI_CONTACT:
                toggleContactSelection(item);
                break;
            case MANAGE_BLOCKED_CONTACTS:
                handleBlacklistItem(item);
                break;
            case PICK_PHONE_NUMBER:
            // Picking for any chat goes through the same single-number path as a plain phone pick.
            case PICK_ALL_CHAT:
                pickPhoneNumber(item);
                break;
            case PICK_MULTI_PHONE_NUMBER:
                togglePhoneNumber(item);
                break;
            case PICK_EMAIL:
                pickEmail(item);
                break;
            case PICK_MULTI_EMAIL:
                toggleEmail(item);
                break;
            default:
                break;
        }
    }

    /**
     * Start the Contact activity with the selected contact if it is possible to
     * resolve the intent.
     * If any error occurred, show an error toast.
     *
     * @param item Item clicked
     */
    private void openContactProfile(ContactListContact item) {
        if (item.getType() != ContactListItem.ItemType.CONTACT && item.getType() != ContactListItem.ItemType.MY_PROFILE) {
            ReportManagerAPI.warn("ContactsController", "Unexpected contact item type: " + item.getType());
            return;
        }

        // The own profile is resolved through ContactUtils, not by the item's contact id.
        Contact contact = item.getType() == ContactListItem.ItemType.MY_PROFILE
                ? ContactUtils.getMyContact()
                : ContactManager.getInstance().getContactById(item.getContactId());
        if (contact == null) {
            ReportManagerAPI.warn("ContactsController", "Contact does not exist");
            return;
        }

        if (mode == ContactListConstants.ContactsListPage.ANDROID_BASIC_HOME_SCREEN) {
            android.support.v4.app.FragmentManager fm = host.getActivity().getSupportFragmentManager();
            // The tag lookup stops repeated taps from stacking several quick-profile dialogs.
            if (fm.findFragmentByTag("quick_contact_profile") == null) {
                ContactProfileFragment.newInstance(contact.getContactId())
                        .show(fm, "quick_contact_profile");
            }
        } else {
            startIntentSafely(IntentCreator.ContactIntents.createContactProfileIntent(host.getActivity(), contact));
        }

    }

    /**
     * Finish the activity with a contact to return it to passed contact intent.
     *
     * @param item Contact to return
     */
    private void pickContact(ContactListContact item) {
        if (item.getType() != ContactListItem.ItemType.CONTACT && item.getType() != ContactListItem.ItemType.MY_PROFILE) {
            ReportManagerAPI.warn("ContactsController", "Unexpected contact item type: " + item.getType());
            return;
        }

        Contact contact = item.getType() == ContactListItem.ItemType.MY_PROFILE
                ? ContactUtils.getMyContact()
                : ContactManager.getInstance().getContactById(item.getContactId());
        if (contact == null) {
            ReportManagerAPI.warn("ContactsController", "Contact does not exist");
            return;
        }

        // setResult must come before finish for the caller to receive the contact.
        host.getActivity().setResult(Activity.RESULT_OK, IntentCreator.ContactIntents.createContactResultIntent(contact));
        host.getActivity().finish();
    }

    /**
     * Toggle the contact in the selected list.
     *
     * @param item Contact to be toggled in the list
     */
    private void toggleContactSelection(ContactListContact item) {
        if (item.getType() != ContactListItem.ItemType.CONTACT && item.getType() != ContactListItem.ItemType.MY_PROFILE) {
            ReportManagerAPI.warn("ContactsController", "Unexpected contact item type: " + item.getType());
            return;
        }

        Contact contact = item.getType() == ContactListItem.ItemType.MY_PROFILE
                ? ContactUtils.getMyContact()
                : ContactManager.getInstance().getContactById(item.getContactId());
        if (contact == null) {
            ReportManagerAPI.warn("ContactsController", "Contact does not exist");
            return;
        }

        host.toggleSelected(contact);
    }

    /**
     * Call the blacklist process to the current contact.
     *
     * @param item Blacklist contact list entry
     */
    private void handleBlacklistItem(ContactListContact item) {
        if (item.getType() != ContactListItem.ItemType.BLACKLIST_CONTACT) {
            ReportManagerAPI.warn("ContactsController", "Unexpected contact item type: " + item.getType());
            return;
        }
        // The BLACKLIST_CONTACT check above guarantees this cast.
        BlacklistContact blacklistItem = (BlacklistContact) item;
        Contact contact = null;
        // A volatile entry has no stored contact, so one is built from the raw number instead of
        // being looked up by id.
        if (blacklistItem.isVolatileContact()) {
            PhoneNumber phoneNumber = new PhoneNumber(blacklistItem.getPhoneNumber());
            contact = new VolatileContact(phoneNumber);
        } else {
            contact = ContactManager.getInstance().getContactById(item.getContactId());
            if (contact == null) {
                ReportManagerAPI.warn("ContactsController", "Contact does not exist");
                return;
            }
        }
        // The module flag chooses between toggling the block in place and opening the block
        // screen.
        if (AppModuleManager.getInstance().getBooleanArgument("Blacklist", "block_unblock_simple_mode_enable"))
            BlackListUtils.toggleContactBlock(contact, new BlacklistCallback(this, contact));
        else
            startIntentSafely(IntentCreator.BlockingIntents.createBlockContactIntent(host.getActivity(), contact));
    }

    /**
     * Returns the phone number and finished the activity with it.
     *
     * @param item Item selected in the contact list
     */
    private void pickPhoneNumber(ContactListContact item) {
        if (item.getType() != ContactListItem.ItemType.CONTACT_SINGLE_NUMBER && item.getType() != ContactListItem.ItemType.MY_PROFILE) {
            ReportManagerAPI.warn("ContactsController", "Unexpected contact item type: " + item.getType());
            return;
        }

        PhoneNumber number = null;
        if (item.getType() == ContactListItem.ItemType.CONTACT_SINGLE_NUMBER) {
            number = ((ContactListSingleNumber) item).getPhoneNumber();
        } else if (item.getType() == ContactListItem.ItemType.MY_PROFILE) {
            // The own profile's first number is used, so the profile is expected to hold at least
            // one.
            number = ContactUtils.getMyContact().getPhoneNumbers().get(0);
        }

        handlePhoneNumber(number);
    }

    /**
     * Toggle the phone number in the selected list.
     *
     * @param item Phone number to be toggled in the list
     */
    private void togglePhoneNumber(ContactListContact item) {
        if (item.getType() != ContactListItem.ItemType.CONTACT_SINGLE_NUMBER && item.getType() != ContactListItem.ItemType.MY_PROFILE) {
            ReportManagerAPI.warn("ContactsController", "Unexpected contact item type: " + item.getType());
            return;
        }

        PhoneNumber number = null;
        if (item.getType() == ContactListItem.ItemType.CONTACT_SINGLE_NUMBER) {
            number = ((ContactListSingleNumber) item).getPhoneNumber();
        } else if (item.getType() == ContactListItem.ItemType.MY_PROFILE) {
            number = ContactUtils.getMyContact().getPhoneNumbers().get(0);
        }

        // Only in ANDROID_NON_RCS mode is a single-number item barred, and only when its number
        // has capabilities. MY_PROFILE and every other mode can always select. The cast is reached
        // only after the type check, because || short-circuits.
        boolean canSelect = mode != ContactListConstants.ContactsListPage.ANDROID_NON_RCS
                || item.getType() != ContactListItem.ItemType.CONTACT_SINGLE_NUMBER
                || !ContactUtils.hasCapabilities(((ContactListSingleNumber) item).getPhoneNumber());
        if (canSelect)
            host.toggleSelected(number);
    }

    /**
     * Ends the activity with an email result
     *
     * @param item Item selected in the contact list
     */
    private void pickEmail(ContactListContact item) {
        if (item.getType() != ContactListItem.ItemType.CONTACT_SINGLE_EMAIL) {
            ReportManagerAPI.warn("ContactsController", "Unexpected contact item type: " + item.getType());
            return;
        }

        finishWithEmail(((ContactListSingleEmail) item).getEmail());
    }

    /**
     * Toggle the email in the selected list.
     *
     * @param item Email to be toggled in the list
     */
    private void toggleEmail(ContactListContact item) {
        if (item.getType() != ContactListItem.ItemType.CONTACT_SINGLE_EMAIL) {
            ReportManagerAPI.warn("ContactsController", "Unexpected contact item type: " + item.getType());
            return;
        }

        Email email = ((ContactListSingleEmail) item).getEmail();
        host.toggleSelected(email);
    }

    /**
     * If the phone number is blocked for the list capability, shows the
     * blocked dialog. Otherwise hands the number's URI to the UI thread.
     *
     * @param phoneNumber Phone number selected
     */
    void handlePhoneNumber(PhoneNumber phoneNumber) {
        URI uri = phoneNumber.getUri();
        // While the number is blocked for the list's capability, the blocked dialog is shown and
        // no pick result is posted.
        if (BlackListManager.getInstance().isBlockedForService(uri, listData.getCapability())) {
            CapabilityCheckTask task = new CapabilityCheckTask(this, uri, phoneNumber);
            BlackListUtils.showBlockedDialog(uri, task, listData.getCapability());
            return;
        }
        // Not blocked: return the selected number
        if (host.getActivity() != null && !host.getActivity().isFinishing()) {
            // The result is posted to the UI thread only while the activity is alive. Otherwise
            // the selection is dropped silently.
            host.getActivity().runOnUiThread(new ContactPickResultTask(this, uri));
        }
    }

    /**
     * Finishes the activity with an intent.
     *
     * @param email Email address selected
     */
    private void finishWithEmail(Email email) {
        if (host.getActivity() != null && !host.getActivity().isFinishing()) {
            // The result intent takes a list, so a single pick uses the same format as a
            // multi-email pick.
            ArrayList<Email> emailList = new ArrayList<>();
            emailList.add(email);
            Intent intent = IntentCreator.ContactIntents.createEmailsResultIntent(emailList);
            host.getActivity().setResult(Activity.RESULT_OK, intent);
            host.getActivity().finish();
        }
    }

    /**
     * Delete the contact provided in this controller.
     *
     * @param contact Contact to delete
     */
    public void deleteContact(final Contact contact) {
        // A null contact is ignored and no thread is started.
        if (contact == null) {
            return;
        }
        // Each call starts its own thread, so the deletion never blocks the caller.
        new Thread(new ContactDeleteTask(this, contact)).start();
    }

    /**
     * Show the confirmation dialog.
     *
     * @param action Action to execute if the user confirms
     */
    void showDeleteConfirmation(Runnable action) {
        if (host.getActivity() == null || host.getActivity().isFinishing()) {
            // Do not show a dialog if activity is not open
            return;
        }

        // The positive button runs the given action through DeleteConfirmCallback. The cancel
        // button gets a DeleteCancelCallback instead.
        DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Delete contact")
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.warningIcon))
                .setSubtitle(host.getActivity().getString(R.string.dialog_delete_contact_title))
                .setPositiveButton(host.getActivity().getString(R.string.contacts_dialog_delete_confirmation))
                .setFullscreen(true)
                .setMode(DialogOptions.DialogMode.NONE)
                .addButton(host.getActivity().getString(R.string.contact_profile_delete),
                        DialogButton.ButtonType.BUTTON_POSITIVE,
                        new DeleteConfirmCallback(this, action))
                .addButton(host.getActivity().getString(R.string.dialog_cancel),
                        DialogButton.ButtonType.BUTTON_NEGATIVE,
                        new DeleteCancelCallback(this)).build();
        // The dialog is queued with the manager rather than shown directly.
        DialogManager.enqueue(options);
    }

    /**
     * Starts the provided intent only if the activity is running and the
     * intent can be resolved. If not, shows a toast message.
     *
     * @param intent Intent to start
     */
    private void startIntentSafely(Intent intent) {
        if (host.getActivity() == null || host.getActivity().isFinishing()) {
            showToast(R.string.contacts_action_cannot_be_started, false);
            return;
        }

        // Starting an intent that nothing resolves throws ActivityNotFoundException, so it is
        // rejected here.
        if (intent == null || !AppUtils.canResolveIntent(intent)) {
            showToast(R.string.contacts_action_cannot_be_started, false);
            return;
        }

        host.getActivity().startActivity(intent);
    }

    /**
     * Show the toast in the main thread
     *
     * @param messageId The toast message id
     * @param showLong  The boolean value to set the long/short toast
     */
    void showToast(int messageId, boolean showLong) {
        if (host.getActivity() == null || host.getActivity().isFinishing()) {
            // Do not show a toast if activity is not alive
            return;
        }

        // Posting to the UI thread lets this be called from any thread, including background
        // deletion.
        host.getActivity().runOnUiThread(new ContactToastTask(this, messageId, showLong));
    }
}
