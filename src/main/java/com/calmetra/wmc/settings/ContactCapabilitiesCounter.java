package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

/**
 * Background task to count the number of contacts with RCS capabilities.
 *
 */
class ContactCapabilitiesCounter implements Runnable {

    /**
     * Reference to this setting listener
     */
    private final AddressBookScanListener mListener;

    /**
     * Reference to the fragment used in this setting
     */
    private final Fragment mFragment;

    /**
     * Reference to the setting adapter
     */
    private final BaseAdapter mAdapter;

    /**
     * Constructor
     *
     * @param listener The listener of the setting
     */
    ContactCapabilitiesCounter(final AddressBookScanListener listener, final Fragment fragment,
            final BaseAdapter adapter) {
        mListener = listener;
        mFragment = fragment;
        mAdapter = adapter;
    }

    /**
     * Counts contacts, not numbers, on the listener's single-thread executor.
     */
    @Override
    public void run() {
        int contactsCount = 0;
        for (Contact contact : ContactManager.getInstance().getAllContacts()) {
            for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
                URI uri = new URI(phoneNumber.getValue());
                Capabilities capabilities = CapabilitiesManager.getInstance().getCapabilities(uri,
                        false, null);
                // A null capabilities result counts as not RCS enabled.
                if (capabilities != null && capabilities.isRcseEnabled()) {
                    contactsCount++;
                    // One enabled number is enough for a contact. Example: a contact with three
                    // numbers, two of them enabled, adds 1.
                    break;
                }
            }
        }
        // Redraws only when the count changes, as from 4 to 5; a rescan that gives 4 again causes
        // no refresh.
        if (mListener.mLastContactCount != contactsCount) {
            mListener.mLastContactCount = contactsCount;
            SettingsUtils.refreshAdapterOnUi(mFragment, mAdapter);
        }

    }
}
