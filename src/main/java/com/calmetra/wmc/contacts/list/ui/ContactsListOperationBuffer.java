package com.calmetra.wmc.contacts.list.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Buffers contact and capability changes and applies them to the contacts list in batches
 */
public class ContactsListOperationBuffer {

    /**
     * At most one flush timer is pending at a time; changes arriving inside its window are merged
     * into one batch.
     */
    private Set<Long> pendingContactIds;
    private Set<URI> pendingUris;
    private Object lock;
    private volatile boolean flushScheduled;
    private final Timer timer = new Timer(true);
    private long lastScheduledTime;
    private ContactsListPagerFragment fragment;

    public ContactsListOperationBuffer() {
        flushScheduled = false;
        // Concurrent sets, because callers add from their own thread while the timer thread reads
        // and clears them.
        pendingContactIds = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
        pendingUris = Collections.newSetFromMap(new ConcurrentHashMap<URI, Boolean>());
        lock = new Object();
        clearPending();
    }

    public void setFragment(ContactsListPagerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs under the lock, so a flush already applying changes finishes before the fragment is
     * dropped. Pending changes are discarded.
     */
    public void detach() {
        synchronized (lock) {
            fragment = null;
            clearPending();
        }
    }

    /**
     * Schedule a contacts list operation to execute within the next 500 milliseconds.
     */
    public void scheduleContactOperation(long contactID) {
        pendingContactIds.add(contactID);
        scheduleFlush();

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, "ContactsListOperationBuffer",
                "scheduleContactsListOperation: Operation scheduled. Contact ID=" + contactID);
    }

    /**
     * Schedule a lists of numbers for flush.
     */
    public void scheduleCapabilityOperations(Set<URI> numbers) {
        pendingUris.addAll(numbers);
        scheduleFlush();

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, "ContactsListOperationBuffer",
                "scheduleContactsListOperations: Operation scheduled. " + numbers.size()
                        + " numbers");
    }

    /**
     * Only the first change after a flush starts a timer. Example: changes at 0, 200 and 450 ms
     * all go in the flush at 500 ms; a change at 600 ms starts a new timer.
     */
    private synchronized void scheduleFlush() {
        // Schedule flush
        if (!flushScheduled) {
            timer.schedule(new FlushTask(), 500);
            lastScheduledTime = System.currentTimeMillis();
            flushScheduled = true;
        }
    }

    private void clearPending() {
        pendingContactIds.clear();
        pendingUris.clear();
    }

    /**
     * Runs on the Timer thread, not the UI thread.
     */
    private class FlushTask extends TimerTask {
        @Override
        public void run() {
            // Reset first; a change scheduled from here on starts a fresh 500 ms timer.
            flushScheduled = false;
            final Set<Long> contactIds = new HashSet<Long>(pendingContactIds);
            final Set<URI> uris = new HashSet<URI>(pendingUris);

            // Avoid entering the lock if we don't need to
            if (!pendingContactIds.isEmpty() || !pendingUris.isEmpty()) {

                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ContactsListOperationBuffer",
                        "ContactUIOperationManager: Applying contact operations");

                // The fragment gets the live pending sets, whose applied entries are removed right
                // after this block, so anything it keeps must be copied first.
                synchronized (lock) {
                    if (fragment != null) {
                        if (!pendingContactIds.isEmpty()) {
                            fragment.applyInfoChanges(pendingContactIds);
                        }

                        if (!pendingUris.isEmpty()) {
                            fragment.applyCapabilityChanges(pendingUris);
                        }
                    }
                }
            }

            // Cleared even when no fragment is attached, so changes scheduled while detached are
            // dropped. Only the entries read above are removed; later ones wait for their own timer.
            pendingContactIds.removeAll(contactIds);
            pendingUris.removeAll(uris);
        }
    }
}
