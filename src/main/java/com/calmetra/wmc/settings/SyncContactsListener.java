/*
 * Backs the contact sync progress item. Starting a sync asks ContactManager to refresh contacts,
 * and each bind registers a SyncContactsObserver that redraws the adapter on sync results. The
 * observers map, created by SyncContactsSetting, holds the current observer under one fixed key.
 * This lets onBind replace the observer and onDetach remove it.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.Map;

import obfuscated.ProgressItem;
import obfuscated.SyncResultListener;

/**
 * The associated class for {@link SyncContactsSetting}.
 */
class SyncContactsListener extends ProgressItem.ProgressItemBehavior {

    final SyncContactsSetting owner;

    /**
     * Holds at most one entry, keyed by the SyncResultListener class.
     */
    final Map<Class<? extends SyncResultListener>, SyncResultListener> observers;

    SyncContactsListener(SyncContactsSetting owner, Map<Class<? extends SyncResultListener>, SyncResultListener> observers) {
        this.owner = owner;
        this.observers = observers;
    }

    @Override
    public void startSync() {
        ContactManager.getInstance().refreshContacts();
    }

    @Override
    public boolean hasContacts() {
        // True once the sync status reports more than zero contacts.
        return ContactManager.getInstance().getSyncStatus().getTotal() > 0;
    }

    @Override
    public boolean isClickable() {
        // Syncing is only available when the NAB is the contacts source
        return AppPreferences.getContactsDataSource() == ContactListConstants.AddressBookSource.NAB && super.isClickable();
    }

    @Override
    public void onBind(Fragment fragment, BaseAdapter adapter) {
        // Removing the earlier observer first keeps one listener registered across repeated binds;
        // otherwise each rebind would add another.
        SyncResultListener previous = observers.get(SyncResultListener.class);
        if (previous != null) ContactManager.getInstance().removeSyncListener(previous);
        SyncResultListener observer = new SyncContactsObserver(this, fragment, adapter);
        observers.put(SyncResultListener.class, observer);

        ContactManager.getInstance().addSyncListener(observer);
    }

    @Override
    public void onDetach() {
        // If onBind never ran, this is null. The entry stays in the map after detach, and the next
        // bind replaces it.
        SyncResultListener observer = observers.get(SyncResultListener.class);
        ContactManager.getInstance().removeSyncListener(observer);
    }
}
