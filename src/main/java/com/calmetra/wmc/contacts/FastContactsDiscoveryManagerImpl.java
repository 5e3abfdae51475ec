package com.calmetra.wmc.contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.Capabilities;
import com.dortatra.wcl.CapabilitiesDefinitions;
import com.dortatra.wcl.CapabilityAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.BasicNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import obfuscated.FinishListener;

/**
 * Follows fast contacts discovery polling. When a poll completes, it fetches contacts that became
 * RCS-enabled since the previous poll and shows them as a dialog or a notification.
 */
public class FastContactsDiscoveryManagerImpl
    implements CapabilityAPI.EventPollingProgressCallback, FastContactsDiscoveryListener, FinishListener {

    /**
     * Capabilities received before the contacts cache was loaded. Filled by
     * CapabilitiesListCallbackImpl, then consumed and cleared in onFinished.
     */
    List<Capabilities> pendingCapabilities = null;

    public FastContactsDiscoveryManagerImpl() {
        ReportManagerAPI.debug("FastContactsDiscoveryManagerImpl", "FastContactsDiscoveryManagerImpl Manager created");
        StateChangedListener stateListener = new StateChangedListener(this);
        ServiceManagerAPI.subscribeStateChangedEvent(stateListener);
        // The manager may start after the service is enabled, with no state change to come.
        stateListener.onStateChanged(ServiceManagerAPI.getState(), 0);
    }

    @Override
    public void onEventPollingProgress(CapabilitiesDefinitions.CapabilitiesTech capabilitiesTech, long remainingCount, long totalCount) {
        ReportManagerAPI.debug("FastContactsDiscoveryManagerImpl", "onEventPollingProgress. Fast Contacts Discovery progress update | total:" +
                totalCount + ", remaining:" + remainingCount);

        long current = System.currentTimeMillis();
        // -1 means no earlier progress event has been recorded.
        long previous = AppPreferences.getLong(WmcApplication.getContext(), "LAST_CONTACT_DISCOVERY_TIME", -1);
        ReportManagerAPI.debug("FastContactsDiscoveryManagerImpl", "onEventPollingProgress. previousTime:" + previous);
        // Recorded on the first event and overwritten when a poll completes, so the next completed
        // poll queries from the end of this one.
        if ((remainingCount == 0) || (previous == -1)) {
            AppPreferences.putLong(WmcApplication.getContext(), "LAST_CONTACT_DISCOVERY_TIME", current);
        }

        // Needs a finished poll that covered at least one item, plus an earlier timestamp. For
        // example, total 5, remaining 0 and a stored time starts a retrieval, while the very first
        // event only records the time.
        if ((remainingCount == 0) && (totalCount > 0) && (previous != -1)) {
            new Thread(new CapabilitiesRetrievalRunnable(this, previous)).start();
        }
    }

    @Override
    public void onFinished() {
        // One-shot: the listener is dropped on the first cache notification.
        ContactManager.getInstance().removeChangeListener(this);
        if (!AppUtils.isListEmpty(pendingCapabilities)) {
            notifyNewContacts(convertToContacts(pendingCapabilities));
        }

        pendingCapabilities = null;
    }

    ArrayList<Contact> convertToContacts(List<Capabilities> capabilitiesList) {
        // Initialise a list of retrieved contacts
        ArrayList<Contact> retrievedContacts = new ArrayList<Contact>();

        // Convert each capability to a Contact entity
        for (Capabilities cap : capabilitiesList) {
            // Get the phone number for the capability URI
            String number = ChatUtils.getInternationalNumber(cap.getUri());

            // Get the contacts that match the number
            Set<Contact> contactsList = ContactManager.getInstance().getContactsByNumber(number);

            // Add only unique contacts
            for (Contact contact : contactsList) {
                // Uniqueness uses Contact.equals, so a contact matched by several capability
                // numbers appears once.
                if (!retrievedContacts.contains(contact)) {
                    retrievedContacts.add(contact);
                }
            }
        }

        return retrievedContacts;
    }

    void notifyNewContacts(ArrayList<Contact> contacts) {
        if (!AppUtils.isListEmpty(contacts)) {
            FragmentActivity currentActivity = BaseActivity.getCurrentActivity();
            // A dialog needs a live activity while the app is in the foreground. Otherwise a
            // status notification is posted instead.
            boolean hasForeground = (currentActivity != null) && (!currentActivity.isFinishing()) && (AppUtils.isAppInForeground());

            if (hasForeground) {
                currentActivity.runOnUiThread(new NewContactsDialogRunnable(this, contacts, currentActivity));
            } else {
                ReportManagerAPI.debug("FastContactsDiscoveryManagerImpl", "creating Android notification");
                createNotification(COMLib.getContext(), contacts);
            }
        }
    }

    /**
     * Shows a dialog that lists the newly RCS capable contacts
     * 
     * @param activity The current environment (Activity)
     * @param newContactsList The list of new RCS contacts
     */
    public static void showContactsDialog(FragmentActivity activity, ArrayList<Contact> newContactsList) {
        // Hide keyboard
        AppUtils.hideKeyboardForActivity(activity);

        // Create and show dialog
        FastContactsDiscoveryDialog dialog = FastContactsDiscoveryDialog.newInstance(newContactsList);
        // refreshContactsDialog looks the dialog up by this same tag.
        dialog.show(activity.getSupportFragmentManager(), "DIALOG_FRAGMENT_FAST_CONTACTS_DISCOVERY");
    }

    public static void refreshContactsDialog(BaseActivity activity) {
        // Get the existing Fast contacts discovery dialog
        FastContactsDiscoveryDialog dialog = (FastContactsDiscoveryDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("DIALOG_FRAGMENT_FAST_CONTACTS_DISCOVERY");
        if (dialog != null) {
            // Recreate dialog if already shown
            dialog.dismiss();
            // Reopens the dialog with the contact list the dismissed instance held.
            FastContactsDiscoveryManagerImpl.showContactsDialog(activity, dialog.getContacts());
        }
    }

    /**
     * Creates a notification for new RCS contacts
     * 
     * @param ctx Context used to resolve the notification text
     * @param contacts The list of new RCS contacts
     */
    private static void createNotification(final Context ctx, final ArrayList<Contact> contacts) {
        Intent intent = IntentCreator.ContactIntents.createFcdDialogIntent(COMLib.getContext(), contacts);
        String title = ctx.getResources().getString(contacts.size() == 1 ? R.string.new_rcs_contact : R.string.new_rcs_contacts, contacts.size());
        // The notification id is the same on every call.
        StatusNotificationManager.showNotification(new BasicNotification("notification_fcd_id".hashCode(),
                BaseNotification.NotificationType.NOTIFICATION_FCD_NEW_RCS_CONTACTS, BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon), title,
                title, "", -1, intent, -1));
    }
}
