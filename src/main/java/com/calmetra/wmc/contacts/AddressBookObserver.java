package com.calmetra.wmc.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.ContactsContract;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.PermissionUtils;

/**
 * This class is used to monitor the changes in addressbook and get the interesting ones.
 */
public class AddressBookObserver extends ContentObserver {

    public interface AddressBookChangeCallback {

        public void onAddressBookChanged(final boolean rawUpdate);
    }

    /**
     * Throttles address book notifications. Raw updates go out on every change, and full updates
     * go out at most every 10 seconds unless a check is forced.
     */
    private static class ChangesCheckerHandler extends Handler {

        private final String logTag = "ChangesCheckerHandler";

        /**
         * Forced checks closer together than this are dropped, not deferred.
         */
        private static final int MIN_FORCED_UPDATE_TIME = 0x1f4;// 500msecs

        /**
         * The minimum gap between full updates that are caused by change notifications.
         */
        private static final int MIN_RAW_CHANGE_TIME = 0x2710;// 10secs

        private static final int UPDATE_ADDRESS_BOOK_MSG = 0x1;

        private long lastForcedCheck = 0L;

        private long lastRawCheck = 0L;

        private AddressBookChangeCallback changeCallback;

        public ChangesCheckerHandler(final Looper looper, final AddressBookChangeCallback callback) {
            super(looper);

            this.changeCallback = callback;
        }

        /**
         * This method should be called when the address book requires to be checked. <b>This call is forced, checks are
         * done at most every 500msecs</b>
         */
        public synchronized void forceAddressBookCheck() {
            ReportManagerAPI.debug(logTag, "forceAddressBookCheck");

            final long now = System.currentTimeMillis();
            // lastForcedCheck starts at 0, so the first forced check always passes. A check that
            // passes runs a full update now and drops any scheduled one, since that would repeat
            // the same work.
            final long timeToLastForcedCheck = now - lastForcedCheck;
            // Check if the time since the last call is bigger than the minimum time between address book changes
            if (timeToLastForcedCheck >= MIN_FORCED_UPDATE_TIME) {

                // remove any messages to check address book
                if (hasMessages(UPDATE_ADDRESS_BOOK_MSG)) {
                    removeMessages(UPDATE_ADDRESS_BOOK_MSG);
                }
                update(false);

                lastForcedCheck = System.currentTimeMillis();
            }
        }

        /**
         * This method should be called when the address book is notified of some changes. It notifies a raw update
         * right away and schedules a full update at most every 10secs. Full updates can also be requested with
         * {@link #forceAddressBookCheck()}
         */
        public synchronized void scheduleAddressBookCheck() {
            ReportManagerAPI.debug(logTag, "scheduleAddressBookCheck");

            // The raw update is sent for every change, before any throttling, on the caller's
            // thread.
            update(true);

            // Only perform another check, if there are no pending "check" events
            if (hasMessages(UPDATE_ADDRESS_BOOK_MSG)) {
                return;
            }

            final long now = System.currentTimeMillis();
            final long timeToLastUpdate = now - lastRawCheck;
            final long checkTimeout = MIN_RAW_CHANGE_TIME;
            // The delay until the next full update is allowed. Example: a full update 4000 ms ago
            // gives a 6000 ms delay, while one 12000 ms ago gives -2000, so the update runs at
            // once.
            final long timeToNextRawCheck = checkTimeout - timeToLastUpdate;

            if (timeToNextRawCheck > 0L) {
                sendEmptyMessageDelayed(UPDATE_ADDRESS_BOOK_MSG, timeToNextRawCheck);
                ReportManagerAPI.debug(logTag, "New address book checking scheduled in " + timeToNextRawCheck + " ms");
            } else {
                // MIN_RAW_CHANGE_TIME has already passed, so the update is sent right away
                update(false);
            }
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case UPDATE_ADDRESS_BOOK_MSG:
                    update(false);
                    break;
            }
        }

        /**
         * Performs the notification of the listeners, as a raw update or as a full update
         */
        private synchronized void update(final boolean ignoreForcedUpdates) {

            ReportManagerAPI.debug(logTag, "update. rawUpdate=" + ignoreForcedUpdates);
            // Only full updates, including forced ones, restart the 10-second window. Raw updates
            // do not move it.
            if (!ignoreForcedUpdates) {
                lastRawCheck = System.currentTimeMillis();
            }

            changeCallback.onAddressBookChanged(ignoreForcedUpdates);
        }
    }

    private boolean isObserving = false;

    private ChangesCheckerHandler checkerHandler = null;

    private ContentResolver contentResolver = WmcApplication.getContext().getContentResolver();

    public AddressBookObserver(AddressBookChangeCallback listener) {
        // onChange runs on the main looper. Only the delayed full updates are handled on the
        // background thread.
        super(new Handler(Looper.getMainLooper()));

        // Create the handling thread and start it
        final HandlerThread thread = new HandlerThread("AndroidAddressbookObserver", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Create the handler that will do the checking based on the Thread
        checkerHandler = new ChangesCheckerHandler(thread.getLooper(), listener);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // Changes are only checked when the contacts can be read
        if (!PermissionUtils.hasPermission(WmcApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
            return;
        }

        checkerHandler.scheduleAddressBookCheck();
    }

    /**
     * Starts the observer of the content provider
     */
    public void startObserving() {
        if (!isObserving) {
            // start observing address book changes
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "AndroidAddressbookObserver", "Starting Address Book Monitoring");
            // Only the Data table Uri itself is observed, not its descendants. isObserving keeps
            // this observer from being registered twice.
            contentResolver.registerContentObserver(ContactsContract.Data.CONTENT_URI, false, this);
            isObserving = true;
        }
    }

    /**
     * Gets the state of the {@link AddressBookObserver}, if it is currently observing the changes.
     *
     * @return True if the address book is being observed, false otherwise.
     */
    public boolean isObservingState() {
        return isObserving;
    }


    /**
     * Requests the check of the address book from the instance of the handler, this will force the callbacks to
     * be executed
     */
    public void requestCheck() {
        // Runs on the caller's thread and is dropped if another forced check ran within the last
        // 500 ms.
        checkerHandler.forceAddressBookCheck();
    }
}
