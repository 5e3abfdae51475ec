/*
 * Applies a loaded contact list on the UI thread. It stores the list on the fragment and gives it
 * to the adapter, then refreshes the buttons and reapplies the current number as the search
 * filter. When the fragment has lost its view or is detached, it only logs a warning.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

class ContactsUpdateTask implements Runnable {
    final ContactsLoadCallback callback;
    final List              contacts;

    ContactsUpdateTask(ContactsLoadCallback callback, List contacts) {
        this.callback = callback;
        this.contacts = contacts;
    }

    @Override
    public void run() {
        if (callback.dialer.getView() == null || !callback.dialer.isAdded()) {
            ReportManagerAPI.warn(callback.dialer.TAG, "invalid dialer fragment state");
            return;
        }

        callback.dialer.contacts = contacts;
        callback.dialer.contactsAdapter.setContacts(callback.dialer.contacts);
        callback.dialer.updateButtonStates();
        callback.dialer.updateContactSearch(callback.dialer.getDialedNumber());
    }
}
