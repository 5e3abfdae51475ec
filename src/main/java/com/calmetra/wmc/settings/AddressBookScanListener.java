/*
 * Drives the address book scan progress item by counting contacts with enabled capabilities on one
 * background thread, and keeps one capabilities observer registered for the currently bound view.
 * onBind swaps any stored observer for one tied to the new fragment and adapter. onDetach removes
 * that observer and drops queued scans. The last finished count is cached in mLastContactCount,
 * which the counter task writes; total and remaining come from the capabilities manager's status.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.capabilities.CapabilitiesManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import obfuscated.PrimaryContentCallback;
import obfuscated.ProgressItem;

/**
 * Handler used to intercept the click of the address book scan preference.
 *
 */
class AddressBookScanListener extends ProgressItem.ProgressItemBehavior {

    /**
     * Reference to this setting registrations
     */
    private final Map mRegistrations;

    /**
     * Number of last counted contacts
     */
    int mLastContactCount = 0;

    /**
     * Executor for contacts scan
     */
    private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Constructor
     */
    AddressBookScanListener(final AddressBookScanSettingProvider provider, Map registrations) {
        mRegistrations = registrations;
    }

    @Override
    public void refreshCapabilities() {
        CapabilitiesManager.getInstance().restartPolling();
    }

    @Override
    public int startContactScan(final Fragment fragment, final BaseAdapter adapter) {
        // Discards scans still waiting so at most one queued count follows the one already
        // running; a running scan is not interrupted.
        mExecutor.getQueue().drainTo(new ArrayList<Runnable>());
        mExecutor.execute(new ContactCapabilitiesCounter(this, fragment, adapter));
        // Returns the previous scan's count, not this one's; the new task refreshes the adapter
        // itself if its count differs.
        return mLastContactCount;
    }

    @Override
    public boolean hasRemaining() {
        // True while any contacts are left to query, e.g. remaining 3 gives true and 0 gives
        // false.
        return CapabilitiesManager.getInstance().getStatus().getRemaining() > 0L;
    }

    @Override
    public void onBind(final Fragment fragment, final BaseAdapter adapter) {
        // Removes the observer from an earlier bind before adding a new one; on the first bind the
        // map has no entry, so null is passed.
        CapabilitiesManager.getInstance().removeCapabilityObserver((PrimaryContentCallback) mRegistrations
                .get(PrimaryContentCallback.class));
        CapabilitiesChangeCallback primaryContentCallback = new CapabilitiesChangeCallback(this, fragment, adapter);
        // Keyed by the callback interface class so onDetach finds and removes this same instance.
        mRegistrations.put(PrimaryContentCallback.class, primaryContentCallback);
        CapabilitiesManager.getInstance().addCapabilityObserver(primaryContentCallback);
    }

    @Override
    public void onDetach() {
        PrimaryContentCallback callback = (PrimaryContentCallback) mRegistrations
                .get(PrimaryContentCallback.class);
        CapabilitiesManager.getInstance().removeCapabilityObserver(callback);
        // Clears pending scans so none starts after the view has gone; a scan already running
        // still finishes.
        mExecutor.getQueue().drainTo(new ArrayList<Runnable>());
    }

    @Override
    public long getTotal() {
        return CapabilitiesManager.getInstance().getStatus().getTotal();
    }

    @Override
    public long getRemaining() {
        return CapabilitiesManager.getInstance().getStatus().getRemaining();
    }
}
