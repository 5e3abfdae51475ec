package com.calmetra.wmc.contacts;

import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.utils.AppPreferences;

/**
 * The ContactManager class is to be used in order to get the contacts instance.
 */
@KeepProguard
public class ContactManager {

    private volatile static ContactsApi sInstance;

    /**
     * Return the instance of the contacts interface.
     *
     * @return Stored instance of the contacts interface.
     */
    public static ContactsApi getInstance() {
        // Double-checked locking. The volatile field lets readers that skip the lock see only a
        // fully built instance.
        if (sInstance == null) {
            synchronized (ContactManager.class) {
                if (sInstance == null) {
                    sInstance = buildContactManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Refresh the contact manager instance.
     */
    public static void invalidateInstance() {
        synchronized (ContactManager.class) {
            // Replaces the instance unconditionally. Callers holding the old reference keep using
            // it, and only later getInstance calls get the rebuilt one.
            sInstance = buildContactManager();
        }
    }

    /**
     * Build an instance of the contacts interface, depending on the configured contacts source.
     *
     * @return Instance of the contacts interface.
     */
    private static ContactsApi buildContactManager() {
        // Stays null for any data source other than ANDROID or NAB. getInstance then returns null
        // and tries to build again on the next call.
        ContactsApi contactsApi = null;
        switch (AppPreferences.getContactsDataSource()) {
            case ANDROID:
                contactsApi = new ContactManagerImpl();
                break;
            case NAB:
                contactsApi = new NabContactManager();
                break;
        }
        return contactsApi;
    }

    /**
     * Called for the contacts module at start: starts the discovery of contacts that became RCS.
     */
    public static void subscribeNotifications() {
        FastContactsDiscoveryManager.getInstance();
    }

    /**
     * Bind the contacts settings references.
     */
    public static void bindSettings() {
        SettingsManager.getInstance().bindSetting("setting_sort_contacts");
        SettingsManager.getInstance().bindSetting("setting_view_contacts_as");
        SettingsManager.getInstance().bindSetting("setting_raw_contacts_enabled");
        SettingsManager.getInstance().bindSetting("setting_use_joyn_edit_screen");
        SettingsManager.getInstance().bindSetting("setting_contacts_source");
        SettingsManager.getInstance().bindSetting("setting_import_contacts");
        SettingsManager.getInstance().bindSetting("setting_sync_contacts");
        SettingsManager.getInstance().bindSetting("setting_filtered_nab_primary");
    }
}
