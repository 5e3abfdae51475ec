/*
 * Keeps a copy of the device call log in SyncDB and reports each added or removed call to native
 * code through JniNativeSync. start runs once until stop is called: it initialises CallDB, queues
 * a sync pass and registers a content observer on the call log. All sync work runs on one
 * single-thread executor, so tasks never overlap and run in submission order; this covers sync
 * passes and the syncCall, syncCalls, deleteCall and deleteCalls requests. The first pass pages
 * through calls by timestamp, and later passes compare the id lists of CallDB and SyncDB and apply
 * the difference. State lives in static fields, and the start flag and pending flag are changed
 * under sSyncLocker.
 */
package com.dortatra.wcl.sdk.sync;

import static com.dortatra.wcl.ReportManagerAPI.LogLevel.LL_INFO;
import static com.dortatra.wcl.ReportManagerAPI.LogLevel.LL_TRACE;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.CallLog;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallSyncManager {
    private static final String TAG = "CallSyncManager";
    /**
     * Broadcast action sent after each completed sync pass so listeners can reload the call
     * history.
     */
    public static final String RELOAD_CALL_HISTORY_ACTION = "com.dortatra.wcl.sdk.call.RELOAD_CALL_HISTORY";
    private static CallSyncManager sInstance = new CallSyncManager();

    /**
     * Volatile because stopSynchronization swaps in a new executor, and other threads must see it
     * on their next submit.
     */
    private static volatile ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private static NativeSyncConfig sSyncConfig;

    /**
     * Starts at -1 and is compared against the current time in getDeltaFromLastCallSync.
     */
    private static long sLastSyncCallTimestamp = -1;

    private static boolean sIsRunningOnBackground = false;
    private static boolean sStarted = false;
    /**
     * Set through setHasPendingCalls. checkForCallModifications clears it at the start of each
     * pass and repeats the pass if it is true again at the end.
     */
    private static volatile boolean sHasPendingCalls = false;
    protected final static Object sSyncLocker = new Object();

    private static CallLogObserver sCallLogObserver;

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long MIN_SYNC_DELTA = 5 * 60 * 1000;

    private CallSyncManager() {
    }

    public static CallSyncManager instance() {
        return sInstance;
    }

    public static void start(final NativeSyncConfig config) {
        synchronized (sSyncLocker) {
            // The check and the set happen under sSyncLocker, so of two concurrent start calls
            // only one passes. A second call returns without storing its config.
            if (sStarted) {
                return;
            }
            sStarted = true;
        }

        sSyncConfig = config;

        // CallDB is initialised before the first sync task is queued, since that task reads from
        // it.
        CallDB.init();
        instance().startSynchronization();
        instance().startObserver();
        ReportManagerAPI.trace(TAG, "Call Sync Manager Started ");
    }

    public static void stop() {
        synchronized (sSyncLocker) {
            // Mirrors start: only the call that flips sStarted to false shuts down the executor
            // and removes the observer.
            if (!sStarted) {
                return;
            }
            sStarted = false;
        }

        instance().stopSynchronization();
        instance().stopObserver();
    }

    public static void pauseSync() {
        ReportManagerAPI.debug(TAG, "Pause sync");
    }

    public static void resumeSync() {
        ReportManagerAPI.debug(TAG, "Resume sync");
    }

    public void startSynchronization() {
        // The preference is read on every call, so turning it off stops new passes without
        // stopping the manager.
        if (!AppSettingsHandler.isCallSynchronizationActive()) {
            ReportManagerAPI.trace(TAG, "Call Sync disabled in Preferences");
            return;
        }
        // A pass is queued only if calls are pending or more than MIN_SYNC_DELTA has passed. While
        // sLastSyncCallTimestamp is -1, the delta is currentTimeMillis() + 1, far above 300000, so
        // a pass is queued.
        if ((sHasPendingCalls == true) || (getDeltaFromLastCallSync() > MIN_SYNC_DELTA)) {
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A stored last-sync value of 0 means no full import has recorded a timestamp,
                    // so the paged import runs; any other value runs only the id diff.
                    if (NativeSyncUtils.getLastSyncCall() == 0) {
                        firstTimeSyncronization();
                    }
                    else {
                        checkForCallModifications();
                    }
                }
            });
        }
        ReportManagerAPI.log(LL_TRACE, TAG, "startCallSynchronization if needed");
    }

    public void stopSynchronization() {
        ReportManagerAPI.log(LL_INFO, TAG, "stopSynchronization");
        // Tasks already queued still run. The old executor accepts no new tasks after this, so
        // a fresh one takes later tasks.
        sExecutor.shutdown();
        sExecutor = Executors.newSingleThreadExecutor();
    }

    private void startObserver() {
        ContentResolver cr = COMLib.getContext().getContentResolver();
        // The observer is created and registered once and later calls do nothing while
        // sCallLogObserver is set. Passing true also reports changes to URIs below
        // CallLog.Calls.CONTENT_URI.
        if (null != cr) {
            cr = COMLib.getContext().getContentResolver();
            if ( null == sCallLogObserver )
            {
                sCallLogObserver = new CallLogObserver();
                cr.registerContentObserver(CallLog.Calls.CONTENT_URI, true, sCallLogObserver);
                ReportManagerAPI.log(LL_INFO, TAG, "register call observer...");
            }
        }
    }

    private void stopObserver() {
        ContentResolver cr = COMLib.getContext().getContentResolver();
        if (null != cr) {
            cr = COMLib.getContext().getContentResolver();

            if ( null != sCallLogObserver ) {
                cr.unregisterContentObserver(sCallLogObserver);
                ReportManagerAPI.log(LL_INFO, TAG, "unregister call observer...");
            }
            // Cleared whether or not an observer was registered, so the next startObserver
            // registers a fresh one.
            sCallLogObserver = null;
        }
    }

    private long getDeltaFromLastCallSync() {
        return System.currentTimeMillis() - sLastSyncCallTimestamp;
    }

    final void firstTimeSyncronization() {

        // Starting from 0 pulls every call CallDB holds, and the timestamp of the last imported
        // call is stored. If CallDB returns no calls, 0 is stored again and the next pass is again
        // a first-time import.
        long lastSync = 0;

        lastSync = synchronizeCalls(lastSync);
        NativeSyncUtils.setLastSyncCall(lastSync);
    }

    final void checkForCallModifications()  {

        ArrayList<Long> nativeCallIdsToAdd, nativeCallIdsToDelete;
        int addedCount;
        int deletedCount;
        long start = System.currentTimeMillis();

        ReportManagerAPI.debug(TAG, "start resync Calls" );
        // Each pass clears the pending flag first, so a change flagged while the pass runs causes
        // one more pass rather than being lost.
        do {
            synchronized (sSyncLocker)
            {
                sHasPendingCalls = false;
            }

            // Both cursors start as placeholders with id 0, so the first step of the walk sees
            // equal ids and simply loads the first real item from each list. If a list is empty,
            // its cursor becomes null on that step.
            SyncPrimaryKey nativeItem = new SyncPrimaryKey(0,0,false);
            ArrayList<SyncPrimaryKey> nativeList = CallDB.getSyncPrimaryKey();
            Iterator nativeIter = nativeList.iterator();

            SyncPrimaryKey syncItem = new SyncPrimaryKey(0,0,false);
            ArrayList<SyncPrimaryKey> syncList = SyncDB.getSyncPrimaryKeys(SyncEntry.Type.CALL);
            Iterator syncIter = syncList.iterator();

            ReportManagerAPI.debug(TAG, "nativeList:" + nativeList.size() + ", syncList:" + syncList.size());
            nativeCallIdsToAdd = new ArrayList<Long>();
            nativeCallIdsToDelete = new ArrayList<Long>();
            // Merge walk over two lists taken as ascending by id. Equal ids advance both cursors,
            // a smaller native id is a call SyncDB lacks, and a smaller sync id is a call gone
            // from CallDB. Example: native [1,2,4] and sync [1,3,4] give additions [2] and
            // deletions [3].
            while ((null != nativeItem) && (null != syncItem)) {
                if (nativeItem.id == syncItem.id) {
                    if (nativeIter.hasNext()) nativeItem = (SyncPrimaryKey)nativeIter.next();
                    else nativeItem = null;
                    if (syncIter.hasNext()) syncItem = (SyncPrimaryKey)syncIter.next();
                    else syncItem = null;
                } else if (nativeItem.id > syncItem.id) {
                    nativeCallIdsToDelete.add(syncItem.id);
                    if (syncIter.hasNext()) syncItem = (SyncPrimaryKey)syncIter.next();
                    else syncItem = null;
                } else {
                    nativeCallIdsToAdd.add(nativeItem.id);
                    if (nativeIter.hasNext()) nativeItem = (SyncPrimaryKey)nativeIter.next();
                    else nativeItem = null;
                }
            }
            // Native ids left after the sync list ran out are all new calls.
            if (null != nativeItem) {
                nativeCallIdsToAdd.add(nativeItem.id);
                while (nativeIter.hasNext()) {
                    nativeItem = (SyncPrimaryKey)nativeIter.next();
                    nativeCallIdsToAdd.add(nativeItem.id);
                }
            }

            addedCount=nativeCallIdsToAdd.size();
            if (addedCount > 0) {
                // The full call records are fetched, stored in SyncDB and then reported to native
                // code with the first-time flag false.
                ArrayList<NativeCall> nativeAdditions = CallDB.get(nativeCallIdsToAdd);
                SyncDB.insert(nativeAdditions);
                JniNativeSync.cbNativeCallAdded(nativeAdditions, false);
            }
            // Sync ids left after the native list ran out are calls no longer in CallDB.
            if (null != syncItem) {
                nativeCallIdsToDelete.add(syncItem.id);
                while (syncIter.hasNext()) {
                    syncItem = (SyncPrimaryKey)syncIter.next();
                    nativeCallIdsToDelete.add(syncItem.id);
                }
            }

            deletedCount=nativeCallIdsToDelete.size();
            if (deletedCount > 0) {
                // Network ids are read before deleteByNativeId runs, because that call removes the
                // rows they are read from.
                ArrayList<String> nativeDeletedList = SyncDB.getNetworkIds(SyncEntry.Type.CALL, nativeCallIdsToDelete);
                ReportManagerAPI.trace(TAG, "DeletedNetworkIds list size: " + nativeDeletedList.size());

                SyncDB.deleteByNativeId(SyncEntry.Type.CALL, nativeCallIdsToDelete);
                JniNativeSync.cbNativeCallDeleted(nativeDeletedList);
            }

            long timestamp = System.currentTimeMillis();

            // Stores the pass time rather than a call timestamp. Any nonzero value keeps
            // startSynchronization on this diff path.
            NativeSyncUtils.setLastSyncCall(timestamp);

            ReportManagerAPI.debug(TAG, "resync'ed (" + addedCount + "+" + deletedCount + ") Call entries. Time spent: " + (System.currentTimeMillis() - start) + " ms");
        } while (sHasPendingCalls == true);

        // Sent once, after the last repeated pass.
        final Intent userIntent = new Intent(RELOAD_CALL_HISTORY_ACTION);
        COMLib.getContext().sendBroadcast(userIntent);
    }

    private long synchronizeCalls(long lastSyncCallTimestamp) {
        ArrayList<NativeCall> callList;
        final long start = System.currentTimeMillis();
        int totalCallCount = 0;
        ReportManagerAPI.trace(TAG, "starting synchronizeCall| start=" + start + ", lastSync=" + lastSyncCallTimestamp);
        final boolean firtsTimeSyncCall = NativeSyncUtils.isFirtsTimeSyncCall();
        try {
            // Pages through calls in batches of at most getBulkMaxSize. The timestamp of the last
            // call in each batch becomes the lower bound of the next request, and the loop ends on
            // the first empty batch.
            do {
                synchronized (sSyncLocker) {
                    // Only the read from CallDB is done under sSyncLocker; the native callback and
                    // the SyncDB insert run outside it.
                    callList = CallDB.getSince(lastSyncCallTimestamp, sSyncConfig.getBulkMaxSize());
                }
                int count = callList.size();
                if (!callList.isEmpty()) {
                    // Here native code is told before SyncDB is written, the reverse of the order
                    // in checkForCallModifications.
                    JniNativeSync.cbNativeCallAdded(callList, firtsTimeSyncCall);
                    SyncDB.insert(callList);
                    lastSyncCallTimestamp = callList.get(count - 1).getTimestamp();
                    totalCallCount += count;
                }

            } while (!callList.isEmpty());
        } catch (Exception e) {
            ReportManagerAPI.error(TAG, "Exception: " + e.toString());
        }

        final long end = System.currentTimeMillis();
        ReportManagerAPI.log(LL_INFO, TAG, "synchronizeCall | Ending first Call synchronization: " + (end - start) + " ms total: " + totalCallCount);

        final Intent userIntent = new Intent(RELOAD_CALL_HISTORY_ACTION);
        COMLib.getContext().sendBroadcast(userIntent);

        return lastSyncCallTimestamp;
    }

    /**
     * Only records the flag; nothing here stops queued work.
     */
    public static void onLeaveForeground() {
        if (sStarted) {
            setIsRunningOnBackground(true);
            ReportManagerAPI.log(LL_TRACE, TAG, "onLeaveForeground");
        }
    }

    public static void onEnterForeground() {
        if (sStarted) {
            setIsRunningOnBackground(false);
            ReportManagerAPI.log(LL_TRACE, TAG, "onEnterForeground");
            // Returning to the foreground queues a sync pass if startSynchronization's conditions
            // allow it.
            instance().startSynchronization();
        }
    }

    public static boolean isRunningOnBackground() {
        return sIsRunningOnBackground;
    }

    public static void setIsRunningOnBackground(boolean isRunningOnBackground) {
        sIsRunningOnBackground = isRunningOnBackground;
    }

    public static boolean hasPendingCalls() {
        return sHasPendingCalls;
    }

    public static void setHasPendingCalls(boolean hasPendingCalls) {
        CallSyncManager.sHasPendingCalls = hasPendingCalls;
    }

    static boolean syncNativeCall(NativeCall call) {
        // isNew is read after SyncDB.fillNativeId has run and before CallDB.set. It decides
        // whether the call is inserted into SyncDB or updated by native id.
        SyncDB.fillNativeId(call);
        boolean isNew = call.isNew();
        CallDB.set(call);
        if (isNew) {
            SyncDB.insert(call);
        } else {
            SyncDB.updateByNativeId(call);
        }

        ReportManagerAPI.debug(TAG, "sync'ed call: " + call.getNativeId() + "," + call.getNetworkId() + "," + call.getTimestamp());
        return true;
    }

    static boolean syncNativeCalls(List<NativeCall> entries) {
        // Each entry goes through syncNativeCall in list order, and the result is always true.
        for (NativeCall entry : entries) {
            syncNativeCall(entry);
        }
        return true;
    }

    static void deleteNativeCall(long id) {
        // Removes the row from SyncDB first and then from CallDB, both by the same native id.
        SyncDB.delete(SyncEntry.Type.CALL, id);
        CallDB.delete(id);
    }

    static void deleteNativeCalls(List<Long> entries) {
        // One batch delete in SyncDB, then one CallDB delete per id.
        SyncDB.deleteByNativeId(SyncEntry.Type.CALL, entries);
        for (Long id : entries) {
            CallDB.delete(id);
        }
    }

    public static void syncCall(final NativeCall call) {
        // The preference is checked when the request arrives, so a request already queued still
        // runs if the setting is turned off later.
        if (!AppSettingsHandler.isCallSynchronizationActive()) {
            ReportManagerAPI.trace(TAG, "Call Sync disabled in Preferences");
            return;
        }
        // Queued on the same executor as the sync passes, so it never runs at the same time as a
        // diff pass.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                syncNativeCall(call);
            }
        });
    }

    public static void syncCalls(final List<NativeCall> entries) {
        if (!AppSettingsHandler.isCallSynchronizationActive()) {
            ReportManagerAPI.trace(TAG, "Call Sync disabled in Preferences");
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                syncNativeCalls(entries);
            }
        });
    }

    public static void deleteCall(final String id) {
        if (!AppSettingsHandler.isCallSynchronizationActive()) {
            ReportManagerAPI.trace(TAG, "Call Sync disabled in Preferences");
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A negative native id means SyncDB has no call for this network id. It is logged
                // and nothing is deleted.
                long nativeId = SyncDB.getNativeId(SyncEntry.Type.CALL, id);
                if (nativeId < 0) {
                    ReportManagerAPI.warn(TAG, "Entry not found | networkId:" + id);
                } else {
                    deleteNativeCall(nativeId);
                }
            }
        });
    }

    public static void deleteCalls(final List<String> ids) {
        if (!AppSettingsHandler.isCallSynchronizationActive()) {
            ReportManagerAPI.trace(TAG, "Call Sync disabled in Preferences");
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Unknown network ids are logged and skipped. The rest are deleted in one batch,
                // and the batch call runs even if the list ends up empty.
                List<Long> nativeIds = new ArrayList<Long>();
                for (String id : ids) {
                    long nativeId = SyncDB.getNativeId(SyncEntry.Type.CALL, id);
                    if (nativeId < 0) {
                        ReportManagerAPI.warn(TAG, "Entry not found | networkId:" + id);
                    } else {
                        nativeIds.add(nativeId);
                    }
                }
                deleteNativeCalls(nativeIds);
            }
        });
    }
}
