/*
 * Keeps an app-side record of SMS and MMS messages (SyncDB) matched against the device's native
 * message store (SmsDB and the Android content provider). It pushes app changes into the native
 * store, detects native additions, updates and deletions, and reports them through JniNativeSync
 * callbacks and a reload-history broadcast. Most work runs on one background executor, so queued
 * writes, deletes and checks run one after another. A shared mutex guards native-store write
 * sequences, and volatile flags (busy, paused, synchronizing, pending SMS or MMS) let a check that
 * cannot run now be replayed later. When the app is not the default SMS app, writes and deletes
 * are stored as pending operations and replayed by flushPendingOperations.
 */
package com.dortatra.wcl.sdk.sync;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.mms.module.MmsModule;
import com.dortatra.wcl.sdk.mms.util.SqliteWrapper;
import com.dortatra.wcl.sdk.sms.SMSMessage;
import com.dortatra.wcl.sdk.sms.SMSModule;
import com.dortatra.wcl.util.COMLibPreferences;
import com.dortatra.wcl.util.KitKatHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import obfuscated.ApnContract;

public class SyncManager
{
    private static final String TAG = "SyncManager";

    /**
     * Broadcast action sent by broadcastReloadHistory whenever a check or a delete changes synced
     * content, so that listeners can reload their message lists.
     */
    public static final String RELOAD_HISTORY_ACTION = "com.dortatra.wcl.sdk.sms.RELOAD_HISTORY";

    /**
     * Broadcast action for first-time SMS import progress; the progress extra carries a percentage
     * from 0 to 100, computed by broadcastInitialSMSSyncProgress.
     */
    public static final String INITIAL_SMS_SYNC_ACTION = "com.dortatra.wcl.sdk.sms.INITIAL_SMS_SYNC";
    public static final String INITIAL_SMS_SYNC_EXTRA_PROGRESS = "progress";

    /**
     * There is only one worker thread, so queued tasks run in submission order and never overlap.
     * After stopSynchronization, a fresh executor takes further execute or submit calls.
     */
    private static volatile ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Serializes sequences that write the native store and then read back or record the result. It
     * is taken both on the executor thread and on callers' threads, because syncSMS and
     * smsReceived run directly on whichever thread calls them.
     */
    private static final Object sSyncMutex = new Object();

    /**
     * Set by startSynchronization. synchronizeSms imports nothing and returns -1 until this is
     * non-null, so startSynchronization must run at least once before native SMS additions are
     * imported.
     */
    private static Runnable sStartSynchronizationTask = null;

    /**
     * True while checkForSMSModifications or checkForMMSModifications is running. A check that
     * finds it set, or finds sync paused, marks its type pending and returns without running.
     */
    private static volatile boolean sBusy = false;
    private static volatile boolean sSyncPaused = false;
    /**
     * True while synchronizeSms runs its import; while it is set, startSynchronization schedules
     * nothing and synchronizeSms returns -1.
     */
    private static volatile boolean sSyncronizing = false;

    /**
     * Pending flags ask for another pass: the check loops repeat while the flag is set, and the
     * scheduled task in startSynchronization runs a check inside MIN_SYNC_DELTA when its flag is
     * set.
     */
    static volatile boolean sHasPendingSms = false;
    static volatile boolean sHasPendingMms = false;

    /**
     * Read once when the class is initialized from the init configuration; no method in this class
     * changes it afterwards.
     */
    private static boolean sSyncEnabled = COMLib.getInitConfiguration().getSyncSMSEnabled();

    /**
     * A value of -1 means no check has run yet, so current time minus -1 always exceeds
     * MIN_SYNC_DELTA and the first scheduled run checks both types.
     */
    static long sLastSyncSmsTimestamp = -1;
    static long sLastSyncMmsTimestamp = -1;

    /**
     * 300000 ms: a startSynchronization call two minutes after the last SMS check skips the SMS
     * pass unless sHasPendingSms is set.
     */
    private static final long MIN_SYNC_DELTA = 5 * 60 * 1000; /* 5 min */
    /**
     * Pages native queries, slices update and delete callbacks, and caps the NOT IN clause; for
     * example 1203 updated ids are processed as slices of 500, 500 and 203.
     */
    private static final int MAX_SIZE = 500; // Maximum batch size for native DB operations

    // Make this a pure static class
    private SyncManager()
    {

    }

    /**
     * Queues the write and returns at once; the boolean result of internalSyncMessage is
     * discarded, and the write runs only after every task already queued.
     */
    public static void syncMessage(final NativeSMS message)
    {
        sExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                internalSyncMessage(message);
            }
        });
    }

    /**
     * Blocks the caller until the batch has run on the executor. Returns true when the task
     * completed, false if the wait was interrupted or the task threw; because internalSyncMessages
     * catches and logs its own exceptions, the result shows only that the task ran, not that rows
     * were written.
     */
    public static boolean syncMessages(final List<NativeSMS> list)
    {
        boolean ret = false;

        try
        {
            Future<Boolean> future = sExecutor.submit(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    ReportManagerAPI.debug(TAG, "syncMessages | starting batch insert | size=" + list.size());
                    internalSyncMessages(list);
                    ReportManagerAPI.debug(TAG, "syncMessages | done batch insert");
                    return true;
                }
            });

            // The wait also covers every task queued ahead of this one. This must not be called
            // from a task already running on sExecutor, since the single worker thread would then
            // wait on itself.
            ret = future.get();
        }
        catch (InterruptedException e)
        {
            ReportManagerAPI.error(TAG, "syncMessages", e);
        }
        catch (ExecutionException e)
        {
            ReportManagerAPI.error(TAG, "syncMessages", e);
        }

        return ret;
    }

    /**
     * Queues internalDeleteMessages. fullThreads maps a thread key, logged as the peer, to the
     * network ids in that thread; otherNetworkIds are single messages deleted one by one.
     */
    public static void deleteMessages(final SyncEntry.Type type, final Map<String, List<String>> fullThreads,
            final List<String> otherNetworkIds)
    {
        sExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                internalDeleteMessages(type, fullThreads, otherNetworkIds);
            }
        });
    }

    /**
     * Pausing does not stop a check already running; it makes later checks mark themselves pending
     * and return, so resumeSync can replay them.
     */
    public static void pauseSync()
    {
        ReportManagerAPI.debug(TAG, "Pause sync");
        sSyncPaused = true;
    }

    public static void resumeSync()
    {
        ReportManagerAPI.debug(TAG, "Resume sync");
        sSyncPaused = false;

        // The scheduled task sees the pending flags set by checks that returned early while
        // paused.
        startSynchronization();
    }

    public static void startSynchronization()
    {
        // Nothing is scheduled while an SMS import is in progress, while sync is disabled, or when
        // READ_SMS has not been granted.
        if(!sSyncronizing && sSyncEnabled)
        {
            if(ContextCompat.checkSelfPermission(COMLib.getContext(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)
            {
                // Each call replaces the stored task; its being non-null is what allows
                // synchronizeSms to import.
                sStartSynchronizationTask = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Start a full synchronization
                        long currentTimer = System.currentTimeMillis();

                        // A pass runs when a change was flagged or more than MIN_SYNC_DELTA has
                        // passed since the last SMS check; both branches compare against the same
                        // currentTimer.
                        if(sHasPendingSms || currentTimer - sLastSyncSmsTimestamp > MIN_SYNC_DELTA)
                        {
                            // Cleared before the check so that a change flagged during the check
                            // sets it again and is picked up by the check's own loop.
                            sHasPendingSms = false;
                            checkForSMSModifications();
                            // Taken after the check finishes, so the delta is counted from the end
                            // of the previous check.
                            sLastSyncSmsTimestamp = System.currentTimeMillis();
                        }

                        if(sHasPendingMms || currentTimer - sLastSyncMmsTimestamp > MIN_SYNC_DELTA)
                        {
                            sHasPendingMms = false;
                            checkForMMSModifications();
                            sLastSyncMmsTimestamp = System.currentTimeMillis();
                        }
                    }
                };

                sExecutor.execute(sStartSynchronizationTask);

                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "startSynchronization if needed");
            }
        }
    }

    /**
     * A task already running is not interrupted, and the new executor may start tasks while the
     * old one still drains its queue, so one-at-a-time ordering holds only within each executor.
     */
    public static void stopSynchronization()
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "stopSynchronization");

        // Queued tasks still run. The old executor accepts no new tasks after this, so a fresh
        // one takes later tasks.
        sExecutor.shutdown();
        sExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Only sets the flag; nothing is scheduled until a later startSynchronization call or a
     * running check loop reads it.
     */
    public static void setHasPendingSms(boolean value)
    {
        sHasPendingSms = value;
    }

    public static void setHasPendingMms(boolean value)
    {
        sHasPendingMms = value;
    }

    /**
     * Replays SET and DELETE operations recorded while the app was not the default SMS app; only
     * SMS operations are read here.
     */
    public static void flushPendingOperations()
    {
        ReportManagerAPI.debug(TAG, "Flushing operations");

        sExecutor.execute(new Runnable()
        {

            public void run()
            {
                ArrayList<NativeSMS> pendingSet = SyncDB.getPendingSetOperations(SyncEntry.Type.SMS);
                ArrayList<String> pendingDelete = SyncDB.getPendingDeleteOperations(SyncEntry.Type.SMS);

                // Stored operations are removed before being replayed; if the app is still not the
                // default SMS app, internalSyncMessages and internalDeleteMessages record them
                // again.
                SyncDB.deletePendingOperations(SyncEntry.Type.SMS);

                ReportManagerAPI.trace(TAG, "Flush SET list");
                // SETs are replayed before DELETEs, so a message that was both set and deleted
                // while queued has its delete applied last.
                SyncManager.internalSyncMessages(pendingSet);

                ReportManagerAPI.trace(TAG, "Flush DEL list");
                // Passing null for fullThreads sends every pending id through the one-by-one
                // delete path.
                SyncManager.internalDeleteMessages(SyncEntry.Type.SMS, null, pendingDelete);
            }
        });
    }
    
    /**
     * Records a message sent by the app in the native Sent box and links it in SyncDB, on the
     * caller's thread; nothing happens while sync is disabled.
     */
    public static void syncSMS(NativeSMS sms)
    {
        //if we have to sync added sms, we have to check first if the settings for synchronize is enabled
        if(sSyncEnabled)
        {
            final Context context = COMLib.getContext();
            
            ContentValues values = new ContentValues();
            values.put("address", sms.getPeer());
            values.put("body", sms.getContent());
            
            //get the id created on the native addition
            long id;

            // The new row is found as the highest _id in the Sent box rather than from the insert
            // result, so the mutex keeps other writers from inserting between the insert and the
            // read-back.
            synchronized(sSyncMutex)
            {
                context.getContentResolver().insert(ApnContract.Sms.Sent.CONTENT_URI, values);
                
                Uri uri = ApnContract.Sms.Sent.CONTENT_URI;
    
                //get the last sent sms, it is the one we just put
                Cursor cursor = context.getContentResolver().query(uri, null, null,null, "_id DESC");
                cursor.moveToNext();
                int index = cursor.getColumnIndex("_id");
                id = cursor.getLong(index);
                cursor.close();

                // The native id links the SyncDB entry to the native row; the timestamp is the
                // current time, not the native row's date.
                sms.setNativeId(id);
                sms.setTimestamp(System.currentTimeMillis());

                SyncDB.insert(sms);
            }
            
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "sendSMS native storage| Message addr: " + sms.getPeer() + " id=" + id + " body=" + sms.getContent());
        }
    }
    
    /**
     * Only DELIVERED and FAILED change the native row; any other status returns without an update.
     * Exceptions from the update are discarded.
     */
    public static void markNativeSmsAsDelivered(Uri uri, SMSMessage.Status statusType)
    {
        final Context context = COMLib.getContext();
        
        ContentValues values = new ContentValues();

        switch(statusType)
        {
        case DELIVERED:
            values.put("status", 0); // 0 = complete
            break;
        case FAILED:
            values.put("status", 64); // 64 = failed
            break;
        default:
            return;
        }
        
        //try update the status of the analyzed SMS
        try
        {
            context.getContentResolver().update(uri, values, null, null);
        }
        catch(Exception e)
        {
        }
    }
    
    /**
     * Looks up a native SMS by id and triggers an immediate SMS check only for an outgoing message
     * still in OUTBOX or QUEUED state, with queued-SMS sync enabled in settings; a missing message
     * does nothing.
     */
    public static void onSMSChange(long id)
    {
        final NativeSMS sms = SmsDB.getNativeSms(id);

        if(sms != null
                && !sms.isIncoming()
                && (sms.getState() == NativeSMS.State.OUTBOX || sms.getState() == NativeSMS.State.QUEUED)
                && AppSettingsHandler.isSMSQueuedSyncEnabled())
        {
        	ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "outgoing queued SMS detected");
            startCheckForSMSModifications();
        }
    }

    /**
     * Unlike startSynchronization, this ignores MIN_SYNC_DELTA and sSyncronizing and queues an SMS
     * check whenever sync is enabled and READ_SMS is granted.
     */
    public static void startCheckForSMSModifications()
    {    	
        if (sSyncEnabled)
        {
            if(ContextCompat.checkSelfPermission(COMLib.getContext(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)
            {
                Runnable task = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        checkForSMSModifications();
                        sLastSyncSmsTimestamp = System.currentTimeMillis();
                    }
                };

                sExecutor.execute(task);

                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "starting task for SMS modifications verification");
            }
        }
    }

    /**
     * Queues an MMS check whenever sync is enabled; this variant performs no permission check.
     */
    public static void startCheckForMMSModifications()
    {
        if (sSyncEnabled)
        {
            Runnable task = new Runnable()
            {
                @Override
                public void run()
                {
                    checkForMMSModifications();
                    sLastSyncMmsTimestamp = System.currentTimeMillis();
                }
            };

            sExecutor.execute(task);

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "starting task for MMS modifications verification");
        }
    }

    /**
     * Finds the first inbox row with the given address and protocol, removes its SyncDB link and
     * reports the deletion, then deletes the native row. Any exception is logged and not rethrown.
     */
    public static void deleteOldMessage(Context context, String networkId, int protocol)
    {
        try
        {
            // Query old message with same address and protocol and delete it from DB
            long id = 0;

            ContentResolver resolver = context.getContentResolver();
            String[] projection = new String[] {"_id", "address", "protocol"};
            String selection = "address = ? AND protocol = ?";
            String[] selectionArgs = new String[] { networkId, Integer.toString(protocol) };
            Cursor c = SqliteWrapper.query(context, resolver, ApnContract.Sms.Inbox.CONTENT_URI, projection, selection, selectionArgs, null);

            if(c != null)
            {
                try
                {
                    if (c.moveToFirst())
                    {
                        id = c.getLong(0);
                    }
                }
                finally
                {
                    c.close();
                }
            }

            // id stays 0 when the cursor was null or no row matched, so nothing is deleted.
            if (id > 0)
            {
                ArrayList<Long> list = new ArrayList<Long>(Arrays.asList(id)); // Create list with one element
                // The SyncDB link is removed before the native row, so a later modification check
                // finds this id in neither list.
                deleteSMSNativeIds(list);

                // Delete message
                context.getContentResolver().delete(Uri.parse(ApnContract.Sms.CONTENT_URI.toString() + '/' + id), null, null);
            }
        }
        catch(Exception ex)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "SyncManager | " + ex, ex);
        }
    }

    /**
     * Writes an incoming SMS into the native inbox and records it in SyncDB under the mutex. With
     * saveMessage, the entry is inserted first with its network id and then updated with the
     * native id; without it, the network id is cleared and a new entry is inserted after the
     * native insert.
     */
    public static void smsReceived(final NativeSMS nativeSms, final int protocol, boolean saveMessage)
    {
        if (!sSyncEnabled)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "SyncManager | smsReceived: not synchronizing incoming sms");
        }
        else
        {
            final Context context = COMLib.getContext();

            synchronized (sSyncMutex)
            {
                if (saveMessage)
                {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                            "SyncManager | onReceive save sms:" + nativeSms.getContent() + " networkId:" + nativeSms.getNetworkId());

                    SyncDB.insert(nativeSms);
                }

                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "SyncManager | onReceive synchronizing incoming sms");

                // readStatus is fixed at false, so every row is stored unread (read 0) while seen
                // is 1.
                boolean readStatus = false;

                //we put all the values of the sms received and the desired status of the message (read \ unread)
                ContentValues map = new ContentValues();
                map.put("address", nativeSms.getPeer());
                map.put("body", nativeSms.getContent());
                map.put("protocol", protocol);
                map.put("read", readStatus ? 1 : 0);

                map.put("seen", 1);

                map.put("date", nativeSms.getTimestamp());

                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                        "SyncManager | syncToNative| address:" + nativeSms.getPeer() + " | protocol=" + protocol + " | readStatus="
                                + (readStatus ? 1 : 0));

                //insert the data to the native DB
                Uri uri = context.getContentResolver().insert(ApnContract.Sms.Inbox.CONTENT_URI, map);

                // The native id is the last path segment of the returned Uri; a Uri ending in /42
                // gives 42. A null Uri or an empty segment logs an error, and with saveMessage the
                // entry inserted earlier keeps no native id.
                if (uri != null && !TextUtils.isEmpty(uri.getLastPathSegment()))
                {
                    long nativeId = Long.parseLong(uri.getLastPathSegment());
                    nativeSms.setNativeId(nativeId);

                    if (saveMessage)
                    {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                                "SyncManager | onReceive update sms:" + nativeSms.getContent() + " networkId:" + nativeSms.getNetworkId()
                                        + " nativeId:" + nativeId);

                        SyncDB.updateByNetworkId(nativeSms);
                    }
                    else
                    {
                        nativeSms.setNetworkId(null);
                        SyncDB.insert(nativeSms);
                    }
                }
                else
                {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "SyncManager | onReceive failed to save SMS");
                }
            }
        }
    }

    /**
     * Looks up in SyncDB the native MMS id linked to a network id.
     */
    public static long getMMSNativeId(String networkId)
    {
        return SyncDB.getNativeId(SyncEntry.Type.MMS, networkId);
    }

    /**
     * Compares the native SMS keys with the SyncDB keys, both ordered by id, to find added,
     * updated and deleted messages. It then imports additions through synchronizeSms, reports
     * updates in slices, and removes deleted links.
     */
    static void checkForSMSModifications()
    {
        // A call that overlaps a running check, or arrives while paused, marks SMS as pending and
        // returns so the work is not lost.
        if (sBusy || sSyncPaused)
        {
            ReportManagerAPI.debug(TAG, "isBusy: " + sBusy + ", isSyncPaused: " + sSyncPaused);

            sHasPendingSms = true;
            return;
        }

        // sBusy is cleared in the finally block, so an exception does not leave every later check
        // returning early.
        sBusy = true;
        long t1, t2;
        try
        {

        t1 = System.currentTimeMillis();

        ReportManagerAPI.debug(TAG, "start resync SMS");

        // Repeats while a change is flagged during the pass, that is, while sHasPendingSms has
        // been set again.
        do
        {
            sHasPendingSms = false;

            // Contenido de mensajes nativos, ordenados por ID
            ArrayList<SyncPrimaryKey> nativeList = SmsDB.getSyncPrimaryKeys();
            // A null native list ends the pass without touching SyncDB; the finally block still
            // clears sBusy.
            if (nativeList == null)
            {
                ReportManagerAPI.warn(TAG, "native DB not available");
                break;
            }

            // Both lists start from a common dummy key with id 0
            SyncPrimaryKey key = new SyncPrimaryKey(0, 0, false);
            Iterator<SyncPrimaryKey> itNative = nativeList.iterator();

            // Contenido de mensajes en nuestra base de datos, ordenados por ID
            ArrayList<SyncPrimaryKey> syncList = SyncDB.getSyncPrimaryKeys(SyncEntry.Type.SMS);
            SyncPrimaryKey sync = new SyncPrimaryKey(0, 0, false);
            Iterator<SyncPrimaryKey> inSync = syncList.iterator();

            ReportManagerAPI.debug(TAG, "nativeList:" + nativeList.size() + ", syncList:" + syncList.size());

            ArrayList<Long> addedList = new ArrayList<Long>();
            ArrayList<Long> updatedList = new ArrayList<Long>();
            ArrayList<Long> deletedList = new ArrayList<Long>();

            // Both lists must be sorted by ascending id. The dummy keys match on the first step,
            // then both sides advance. Example: native 1,3,4 and sync 1,2,4 give 1 equal; 3
            // greater than 2, so 2 is deleted; 3 less than 4, so 3 is added; 4 equal.
            while (key != null && sync != null)
            {
                if (key.id == sync.id)
                {
                    // Counts as updated when the native timestamp is newer or the native row
                    // became read while the synced one is unread; a change from read to unread
                    // alone is not reported.
                    if (key.timestamp > sync.timestamp || (key.read && !sync.read))
                    {
                        updatedList.add(key.id);
                    }

                    key = itNative.hasNext() ? itNative.next() : null;
                    sync = inSync.hasNext() ? inSync.next() : null;
                }
                else if (key.id > sync.id)
                {
                    deletedList.add(sync.id);
                    sync = inSync.hasNext() ? inSync.next() : null;
                }
                else
                {
                    addedList.add(key.id);
                    key = itNative.hasNext() ? itNative.next() : null;
                }
            }

            // The current key is added first because it was already taken from the iterator; every
            // native key left after the walk is new, and every sync key left is gone.
            if (key != null)
            {
                addedList.add(key.id);
                while (itNative.hasNext())
                    addedList.add(itNative.next().id);
            }

            if (sync != null)
            {
                deletedList.add(sync.id);
                while (inSync.hasNext())
                    deletedList.add(inSync.next().id);
            }

            ArrayList<NativeSMS> messageList = null;
            // addedList is not used to fetch rows. Any addition, or a stored last sync time of 0,
            // runs synchronizeSms, which loads new rows by timestamp; a result of -1, meaning the
            // import did not run, leaves the stored time unchanged.
            long sinceTimeStamp = NativeSyncUtils.getLastSyncSMS();

            if (!addedList.isEmpty() || sinceTimeStamp == 0)
            {
                long newTimeStamp = synchronizeSms(sinceTimeStamp);
                if (newTimeStamp != -1)
                    NativeSyncUtils.setLastSyncSMS(newTimeStamp);
            }

            // PUT
            if (!updatedList.isEmpty())
            {
                // Each slice of at most MAX_SIZE ids is reloaded from the native store, given its
                // network ids from SyncDB, written back to SyncDB, and then reported through the
                // update callback.
                int size = updatedList.size();
                int fromIdx = 0;
                int toIdx = 0;

                while (fromIdx < size)
                {
                    toIdx = fromIdx + MAX_SIZE;
                    if (toIdx > size)
                        toIdx = size;

                    messageList = SmsDB.getList(updatedList.subList(fromIdx, toIdx));
                    SyncDB.fillNetworkIds(SyncEntry.Type.SMS, messageList);
                    SyncDB.updateByNativeId(messageList);

                    JniNativeSync.cbNativeSMSUpdated(messageList);

                    fromIdx = toIdx;
                }
            }

            // DELETE
            deleteSMSNativeIds(deletedList);

            ReportManagerAPI.debug(TAG, "added=" + addedList.size() + ", updated=" + updatedList.size() + ", deleted=" + deletedList.size());

            // Notify that data changed
            if (!addedList.isEmpty() || !updatedList.isEmpty() || !deletedList.isEmpty())
            {
                // deleteSMSNativeIds broadcasts on its own when it reports deletions, so a pass
                // with deletions can send two reload broadcasts.
                broadcastReloadHistory();
            }

        } while (sHasPendingSms);
        }
        finally
        {
            sBusy = false;
        }

        // An early return from the busy check happens before t1 is set and before this log, and an
        // exception also skips the log.
        t2 = System.currentTimeMillis();
        ReportManagerAPI.debug(TAG, "Time spent: " + (t2 - t1) + " ms");
    }

    /**
     * Does the same kind of merge for MMS: native ids come from getNativeIds on the MMS provider,
     * and additions are passed to MmsModule instead of being loaded by timestamp.
     */
    static void checkForMMSModifications()
    {
        long duration;
        long start = System.currentTimeMillis();

        try
        {
            // The busy check sits inside the outer try, so the outer finally logs a duration even
            // when the check returns early.
            if (sBusy || sSyncPaused)
            {
                sHasPendingMms = true;
                return;
            }

            sBusy = true;

            String prefKey = UserDatabaseUtils.getUserDatabaseWithSuffix("mms_last_synch");
            // lastSync is read once per call from a per-user preference that defaults to 0; this
            // method only reads it.
            long lastSync = COMLibPreferences.getLong(COMLib.getContext(), prefKey, 0l);

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "checkForModifications type:" + "MMS");

            boolean hasPending;

            do
            {
                try
                {
                    boolean needsSync = false;
                    long loopStart = System.currentTimeMillis();

                    // Native DB messages
                    List<Long> messagesList = getNativeIds(ApnContract.Mms.CONTENT_URI);

                    // App DB messages
                    List<SyncPrimaryKey> dbList = SyncDB.getSyncPrimaryKeys(SyncEntry.Type.MMS);
                    int nativePos = 0;
                    int appPos = 0;

                    // A failed native query or a missing app list returns without changes; the
                    // inner finally clears sBusy and the outer finally logs the duration.
                    if (dbList == null || messagesList == null)
                    {
                        return;
                    }

                    List<Long> deleteList = new ArrayList<Long>();
                    List<Long> synchList = new ArrayList<Long>();

                    // If app db has less messages it means we have at least 1 new message
                    if (dbList.size() < messagesList.size())
                    {
                        needsSync = true;
                    }

                    // Iterate over message lists checking to see if added/removed messages
                    while (nativePos < messagesList.size() && appPos < dbList.size())
                    {
                        long idMessage = messagesList.get(nativePos);
                        long idList = dbList.get(appPos).id;
                        if (idMessage == idList)
                        {
                            nativePos++;
                            appPos++;
                        }
                        else if (idMessage > idList)
                        {
                            //we have to remove the message from our db
                            deleteList.add(idList);
                            appPos++;
                        }
                        else if (idMessage < idList)
                        {
                            // This id is not in the db so it has been added, trigger a sync
                            // to insert it; only queued when it is missing since the last sync
                            if (MmsModule.getInstance().isMissingSync(idMessage, lastSync))
                            {
                                synchList.add(idMessage);
                            }
                            
                            // needsSync is set even when the id is not queued, so synchronizeMms
                            // still runs, possibly with an empty list.
                            needsSync = true;
                            nativePos++;
                        }
                    }

                    while (appPos < dbList.size())
                    {
                        deleteList.add(dbList.get(appPos).id);
                        appPos++;
                    }

                    // Native ids beyond the end of the app list are queued without the
                    // isMissingSync filter.
                    while (nativePos < messagesList.size())
                    {
                        needsSync = true;
                        synchList.add(messagesList.get(nativePos));
                        nativePos++;
                    }

                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "checkModificationsMMS needs sync: " + needsSync + " syncList:"
                            + synchList);

                    ReportManagerAPI
                            .log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "checkModificationsMMS deleteList: " + deleteList);

                    if (deleteList.size() > 0)
                    {
                        // delete messages from db
                        deleteMMSNativeIds(deleteList);
                    }

                    // Deletions are applied even when sync is disabled; only the addition step
                    // checks sSyncEnabled.
                    if (needsSync && sSyncEnabled)
                    {
                        // Only a true result from synchronizeMms sends the reload broadcast.
                        if (MmsModule.getInstance().synchronizeMms(synchList))
                        {
                            broadcastReloadHistory();
                        }
                    }

                    long end = System.currentTimeMillis();
                    duration = end - loopStart;

                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "checkModificationsMMS | synchronize SMS onchange duration:" + duration);
                }
                finally
                {
                    // sBusy is cleared at the end of every pass, including the early return for a
                    // null list.
                    sBusy = false;
                }

                // The pending flag is read and cleared after each pass; if it was set, another
                // pass runs.
                hasPending = sHasPendingMms;
                if (sHasPendingMms)
                {
                    sHasPendingMms = false;
                }
            }
            while (hasPending);
        }
        finally
        {
            duration = System.currentTimeMillis() - start;
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "checkModificationsMMS done. duration:" + duration);
        }
    }

    /**
     * Imports native SMS newer than fromTimeStamp into SyncDB and reports them. Returns the
     * timestamp of the last processed message, to be stored as the next starting point, or -1 when
     * it did not run because no start task exists yet, sync is disabled, or an import is already
     * in progress.
     */
    private static long synchronizeSms(long fromTimeStamp)
    {
        if (sStartSynchronizationTask != null && sSyncEnabled)
        {
            // Do not launch if already in progress - returning -1 as the last timestamp
            if (!sSyncronizing)
            {
                sSyncronizing = true;

                int syncCount = 0;
                long start = System.currentTimeMillis();
                ReportManagerAPI.trace(TAG, "starting synchronizeSms | start=" + start + ", lastSync=" + fromTimeStamp);
                boolean firstTime = NativeSyncUtils.isFirtsTimeSyncSMS();

                try
                {
                    ArrayList<NativeSMS> messages;

                    // First check for any unsynced sms
                    ArrayList<Long> syncPendingList = SyncDB.getUnsyncedIds(SyncEntry.Type.SMS);
                    ReportManagerAPI.trace(TAG, "Checking for unsynced entries | unsyncedListSize=" + syncPendingList.size());

                    // Entries that SyncDB still lists as unsynced are refreshed from their native
                    // row and handed to SMSModule; ids whose native row is missing or has native
                    // id -1 are skipped.
                    for (Long id : syncPendingList)
                    {
                        NativeSMS sms = SmsDB.getNativeSms(id);
                        // Only process sync if it has a native id
                        if (sms != null && sms.getNativeId() != -1)
                        {
                            SyncDB.updateByNativeId(sms);
                            SMSModule.getInstance().processReceivedSms(sms);
                        }
                    }

                    // SQL where clause to load new sms
                    StringBuilder sb = new StringBuilder();

                    // Excludes the ids handled above from the new-message query. Example: pending
                    // ids 7 and 9 give "[7, 9]", turned into "_ID NOT IN (7, 9)". With no pending
                    // ids, or more than MAX_SIZE, the clause stays empty and nothing is excluded.
                    if (syncPendingList.size() > 0 && syncPendingList.size() <= MAX_SIZE)
                    {
                        Object[] array = syncPendingList.toArray();
                        String string = Arrays.toString(array);
                        string = string.replace('[', '(').replace(']', ')');
                        sb.append("_ID NOT IN " + string);
                    }

                    // The first import pages through every native row matching the clause with a
                    // prepared operation, inserting each page and broadcasting progress. For count
                    // 1200 it broadcasts 0, 41, 83, 100 after pages of 500, 500 and 200, then a
                    // final 100.
                    if (firstTime)
                    {
                        int progress = 0;
                        int count;

                        synchronized (sSyncMutex)
                        {
                            count = SmsDB.getCount(sb.toString(), null);
                        }

                        broadcastInitialSMSSyncProgress(progress, count);

                        SmsDB.SmsDBOperation op = SmsDB.prepareBefore(Long.MAX_VALUE, sb.toString());
                        do
                        {
                            synchronized (sSyncMutex)
                            {
                                messages = SmsDB.queryOperation(op, MAX_SIZE);
                            }

                            if (!messages.isEmpty())
                            {
                                // We need a valid fromTimestamp at the end if next fromTimestamp is 0
                                if (fromTimeStamp == 0)
                                {
                                    // In this branch fromTimeStamp is set only from the first
                                    // message of the first page, and only when it was 0.
                                    fromTimeStamp = messages.get(0).getTimestamp();
                                }

                                JniNativeSync.cbNativeSMSAdded(messages, true);
                                SyncDB.insert(messages);
                                syncCount += messages.size();

                                broadcastInitialSMSSyncProgress(syncCount, count);
                            }
                        }
                        while (!messages.isEmpty());

                        // Passing syncCount as the total makes this final broadcast report 100
                        // even when count differed from the rows inserted, including when both are
                        // 0.
                        broadcastInitialSMSSyncProgress(syncCount, syncCount);
                    }
                    else
                    {
                        // Pages through rows newer than fromTimeStamp; fromTimeStamp advances with
                        // each message handled and is the argument of the next getSince call, so
                        // the loop ends when a call returns no rows.
                        do
                        {
                            synchronized (sSyncMutex)
                            {
                                messages = SmsDB.getSince(fromTimeStamp, sb.toString(), MAX_SIZE);
                            }

                            if (!messages.isEmpty())
                            {
                                for (NativeSMS sms : messages)
                                {
                                    SyncEntry entry = SyncDB.getSyncEntry(sms.getType(), sms.getNativeId());
                                    if (entry != null)
                                    {
                                        if (!TextUtils.isEmpty(entry.getNetworkId()))
                                        {
                                            // In case we have a networkId
                                            // we have to assign it to our sms object
                                            sms.setNetworkId(entry.getNetworkId());
                                        }

                                        // A message whose stored sync timestamp is at least as new
                                        // is skipped, but fromTimeStamp still advances so that
                                        // paging moves on.
                                        if (entry.getSyncTimestamp() >= sms.getSyncTimestamp())
                                        {
                                            // Entry up to date
                                            fromTimeStamp = sms.getTimestamp();

                                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG,
                                                    "synchronizeSms | Already processed sms:" + sms.getNativeId() + " contact:"
                                                            + sms.getPeer() + " text:" + sms.getContent() + " info:" + entry);

                                            continue;
                                        }
                                    }

                                    syncCount++;
                                    SyncDB.insertOrUpdateByNativeId(sms);

                                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG,
                                            "synchronizeSms | Storing sms:" + sms.getNativeId() + " networkId:" + sms.getNetworkId()
                                                    + " contact:" + sms.getPeer() + " text:" + sms.getContent());

                                    // The entry read before the write picks the callback: an entry
                                    // without a network id goes to SMSModule, an entry with one is
                                    // reported as updated, and no entry is reported as added.
                                    if (entry != null)
                                    {
                                        if (TextUtils.isEmpty(entry.getNetworkId()))
                                        {
                                            SMSModule.getInstance().processReceivedSms(sms);
                                        }
                                        else
                                        {
                                            JniNativeSync.cbNativeSMSUpdated(sms);
                                        }
                                    }
                                    else
                                    {
                                        JniNativeSync.cbNativeSMSAdded(sms);
                                    }

                                    fromTimeStamp = sms.getTimestamp();

                                    // Yields between messages so other threads can run during a
                                    // long import.
                                    Thread.yield();
                                }
                            }
                        }
                        while (!messages.isEmpty());
                    }

                    // Marks as read and seen every unread native row dated up to the last
                    // processed timestamp, or every unread row when that timestamp is 0 or less.
                    if (syncCount > 0)
                    {
                        markNativeSmsAsRead(null, fromTimeStamp);
                    }
                }
                finally
                {
                    sSyncronizing = false;
                }

                long end = System.currentTimeMillis();
                long duration = end - start;

                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "synchronizeSms | Ending SMS synchronization:" + duration
                        + " ms total:" + syncCount);

                // A first import that ends with timestamp 0 returns 1 instead, so the stored last
                // sync time is no longer 0 and later checks do not force another full import.
                if (firstTime && fromTimeStamp == 0)
                    fromTimeStamp = 1;
            }
            else
            {
                fromTimeStamp = -1;
            }
        }
        else
        {
            fromTimeStamp = -1;
        }

        return fromTimeStamp;
    }

    /**
     * Sends the reload broadcast through the library context.
     */
    private static void broadcastReloadHistory()
    {
        // Notify that data changed
        Intent intent = new Intent(RELOAD_HISTORY_ACTION);
        COMLib.getContext().sendBroadcast(intent);
    }

    /**
     * Example: count 250 of total 1000 gives 25; a total of 0, or a count above the total, gives
     * 100.
     */
    private static void broadcastInitialSMSSyncProgress(int count, int total)
    {
        Intent intent = new Intent(INITIAL_SMS_SYNC_ACTION);
        int progress;

        if (total > 0 && count <= total)
        {
            progress = (count * 100) / total;
        }
        else
        {
            progress = 100;
        }

        intent.putExtra(INITIAL_SMS_SYNC_EXTRA_PROGRESS, progress);
        COMLib.getContext().sendBroadcast(intent);
    }

    /**
     * For each native id, removes its SyncDB entries and collects their network ids for the
     * deletion callback, unless another native row still links the same network id. Ids with no
     * SyncDB entry are skipped.
     */
    private static void deleteSMSNativeIds(List<Long> deleteList)
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "content deleted. ids:" + deleteList);

        ArrayList<String> deleteNetworkIdList = new ArrayList<String>(deleteList.size());

        for (long id : deleteList)
        {
            List<SyncEntry> list = SyncDB.get(SyncEntry.Type.SMS, id);
            if (list == null || list.isEmpty())
                continue;

            SyncDB.delete(SyncEntry.Type.SMS, id);

            for (SyncEntry entry : list)
            {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "SMS deleted: " + entry);

                // Another native entry may still be linked to the same networkId
                SyncEntry other = SyncDB.getSyncEntry(SyncEntry.Type.SMS, entry.getNetworkId());
                if (other != null)
                {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG,
                            "SMS|Found another nativeId for same networkId. info:" + other);
                    // The break also skips the remaining entries of this native id, so none of
                    // them are reported.
                    break;
                }

                deleteNetworkIdList.add(entry.getNetworkId());
            }
        }

        // Deleted network ids are reported in slices of at most MAX_SIZE, followed by one reload
        // broadcast.
        if (!deleteNetworkIdList.isEmpty())
        {
            int size = deleteNetworkIdList.size();
            int fromIdx = 0;
            int toIdx = 0;

            while (fromIdx < size)
            {
                toIdx = fromIdx + MAX_SIZE;
                if (toIdx > size)
                    toIdx = size;

                JniNativeSync.cbNativeSMSDeleted(deleteNetworkIdList.subList(fromIdx, toIdx));

                fromIdx = toIdx;
            }

            // Notify that data changed
            broadcastReloadHistory();
        }
    }

    /**
     * Works like deleteSMSNativeIds, but for MMS entries and the MMS deletion callback.
     */
    private static void deleteMMSNativeIds(List<Long> deleteList)
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "content deleted. ids:" + deleteList);

        ArrayList<String> deleteNetworkIdList = new ArrayList<String>(deleteList.size());

        for (long id : deleteList)
        {
            List<SyncEntry> list = SyncDB.get(SyncEntry.Type.MMS, id);
            if (list == null || list.isEmpty())
                continue;

            SyncDB.delete(SyncEntry.Type.MMS, id);

            for (SyncEntry entry : list)
            {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "MMS deleted: " + entry);

                // Another native entry may still be linked to the same networkId
                SyncEntry other = SyncDB.getSyncEntry(SyncEntry.Type.MMS, entry.getNetworkId());
                if (other != null)
                {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG,
                            "MMS|Found another nativeId for same networkId. info:" + other);
                    break;
                }

                deleteNetworkIdList.add(entry.getNetworkId());
            }
        }

        if (!deleteNetworkIdList.isEmpty())
        {
            int size = deleteNetworkIdList.size();
            int fromIdx = 0;
            int toIdx = 0;

            while (fromIdx < size)
            {
                toIdx = fromIdx + MAX_SIZE;
                if (toIdx > size)
                    toIdx = size;

                JniNativeSync.cbNativeMMSDeleted(deleteNetworkIdList.subList(fromIdx, toIdx));

                fromIdx = toIdx;
            }

            // Notify that data changed
            broadcastReloadHistory();
        }
    }

    /**
     * A null id targets the whole SMS provider, while a non-null id targets one row. A timestamp
     * of 1000 gives the condition read == 0 and date <= 1000; 0 or less marks every unread row.
     * Update errors are discarded.
     */
    private static void markNativeSmsAsRead(String id, long timestamp)
    {
        Uri uri = ApnContract.Sms.CONTENT_URI;

        if (id != null)
            uri = Uri.parse(ApnContract.Sms.CONTENT_URI.toString() + '/' + id);

        ContentValues values = new ContentValues();
        values.put("read", 1);
        values.put("seen", 1);
        String where;

        if (timestamp > 0)
            where = "read == 0 and date <= " + timestamp;
        else
            where = "read == 0";

        try
        {
            COMLib.getContext().getContentResolver().update(uri, values, where, null);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Syncs a message to the native DB, or queues a SET operation when
     * the app is not the default SMS app.
     * 
     * @param message -> The message to sync
     * @return -> True or False depends the success
     */
    static boolean internalSyncMessage(final NativeSMS message)
    {
        boolean sentOk = false;

        final Context context = COMLib.getContext();
        try
        {
            /**
             * Messages add
             */
            if(KitKatHelper.isDefaultSmsApp(context)) {
                // isNew is read before SmsDB.set, so the choice between insert and update reflects
                // whether a SyncDB link existed before this write.
                synchronized(sSyncMutex) {
                	SyncDB.fillNativeId(message);
                	boolean isNew = message.isNew();

                	SmsDB.set(message);
                	if (isNew) {
                		SyncDB.insert(message);
                	} else {
                		SyncDB.updateByNativeId(message);
                	}
                }
                ReportManagerAPI.debug(TAG, "sync'ed message: " + message.getNativeId() + "," + message.getNetworkId() + "," + message.getTimestamp());
            } 
            else
            {
                ReportManagerAPI.trace(TAG, "add SET operation | networkId:" + message.getNetworkId());
                SyncDB.addSetOperation(message);
            }

            // sentOk is also true when the message was only queued as a SET operation, not
            // written.
            sentOk = true;
        }
        catch(Exception ex)
        {
            ReportManagerAPI.error(TAG, "Error synchronizing message - exception: " + ex.getMessage());
            sentOk = false;
        }
        
        return sentOk;
    }
    
    /**
     * Batch form of internalSyncMessage: messages are split by isNew before SmsDB.setList, then
     * SyncDB gets one insert for the new ones and one update for the rest. Exceptions are logged,
     * not thrown.
     */
    static void internalSyncMessages(final List<NativeSMS> messageList)
    {
        long start, end, duration;
        start = System.currentTimeMillis();
        ReportManagerAPI.debug(TAG, "sync messages begin: " + messageList.size());

        Context context = COMLib.getContext();
        try
        {
            if(KitKatHelper.isDefaultSmsApp(context)) 
            {
                synchronized(sSyncMutex) 
                {
                    SyncDB.fillNativeIds(SyncEntry.Type.SMS, messageList);

                    ArrayList<NativeSMS> insertList = new ArrayList<NativeSMS>(messageList.size());
                    ArrayList<NativeSMS> updateList = new ArrayList<NativeSMS>();

                    for (NativeSMS message : messageList)
                    {
                        if (message.isNew())
                        {
                            insertList.add(message);
                        }
                        else
                        {
                            updateList.add(message);
                        }
                    }
                    
                    SmsDB.setList(messageList);

                    SyncDB.insert(insertList);
                    SyncDB.updateByNativeId(updateList);
                }
            } 
            else 
            {
                // Outside the default SMS app, each message is recorded as a SET operation for
                // flushPendingOperations to replay.
                for (NativeSMS message : messageList)
                {
                    ReportManagerAPI.trace(TAG, "add SET operation | networkId:" + message.getNetworkId());
                    SyncDB.addSetOperation(message);
                }
            }
        }
        catch(Exception e){
            ReportManagerAPI.error(TAG, "Error synchronizing messages - exception: " + e.getMessage());
        }
        
        end = System.currentTimeMillis();
        duration = end - start;

        ReportManagerAPI.debug(TAG, "sync messages end: " + duration + " ms");
    }

    /**
     * Deletes whole SMS threads where possible and other messages one by one, or records DELETE
     * operations when the app is not the default SMS app. Exceptions other than those handled per
     * id are logged and end the method.
     */
    static void internalDeleteMessages(final SyncEntry.Type type, final Map<String, List<String>> fullThreads, final List<String> otherNetworkIds)
    {
        final Context context = COMLib.getContext();

        // Returns at once when both inputs are null or empty.
        if((fullThreads == null || fullThreads.isEmpty()) && (otherNetworkIds == null || otherNetworkIds.isEmpty()))
            return;

        // When otherNetworkIds is given, it is the list that thread fallback ids are appended to,
        // so the caller's list grows.
        List<String> allNetworkIds = otherNetworkIds != null ? otherNetworkIds : new ArrayList<String>();

        try
        {
            if(KitKatHelper.isDefaultSmsApp(context))
            {
                // for messages that should be full threads
                if (type == SyncEntry.Type.SMS)
                {
                    if (fullThreads != null)
                    {
                        for (Map.Entry<String, List<String>> thread : fullThreads.entrySet()) {
                            ReportManagerAPI.debug(TAG,
                                    "internalDeleteMessages | deleteThread | peer=" + thread.getKey() + ", count=" + thread.getValue().size());

                            if (!TextUtils.isEmpty(thread.getKey()) && !thread.getValue().isEmpty()) {
                                long threadId = -1;

                                // The thread id comes from the first network id in the thread that
                                // has a SyncDB entry; the loop stops there.
                                for (String networkId : thread.getValue()) {
                                    SyncEntry syncEntry = SyncDB.getSyncEntry(type, networkId);

                                    if (syncEntry != null) {
                                        threadId = SmsDB.getThreadId(syncEntry.getNativeId());
                                        break;
                                    } else {
                                        ReportManagerAPI.warn(TAG, "Entry not found | networkId:" + networkId);
                                    }
                                }

                                ReportManagerAPI.debug(TAG, "internalDeleteMessages | deleteThread | thread_id=" + threadId + ", peer="
                                        + thread.getKey());

                                // Delete from native DB
                                if (threadId > 0) {
                                    // SyncDB entries for every listed id are removed, then the
                                    // whole native thread is deleted; a deleted count that differs
                                    // from the list size is only logged.
                                    SyncDB.deleteByNetworkId(type, thread.getValue());
                                    int deleted = SmsDB.deleteByThreadId(threadId);

                                    if (deleted != thread.getValue().size()) {
                                        ReportManagerAPI.warn(TAG,
                                                "internalDeleteMessages | deleted=" + deleted + ", expected=" + thread.getValue().size());
                                    }
                                } else {
                                    // No thread found, fall back to deleting the messages one by one
                                    ReportManagerAPI.warn(TAG,
                                            "internalDeleteMessages | using fallback | peer=" + thread.getKey());

                                    for (String networkId : thread.getValue()) {
                                        allNetworkIds.add(networkId);
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // For MMS, every thread's ids go to the one-by-one path below.
                    ReportManagerAPI.debug(TAG, "Thread deletion not supported, using fallback | type=" + type);

                    if (fullThreads != null)
                    {
                        for (List<String> networkIds : fullThreads.values())
                        {
                            for (String networkId : networkIds)
                            {
                                allNetworkIds.add(networkId);
                            }
                        }
                    }
                }

                // We still need to delete messages one by one if there are any - fallback
                for (String networkId : allNetworkIds)
                {
                    // Each remaining id is resolved to its native id through SyncDB, and the
                    // SyncDB entry is removed before the native row. SMS rows go through SmsDB,
                    // MMS rows through the provider Uri with the id appended.
                    SyncEntry syncEntry = SyncDB.getSyncEntry(type, networkId);
                    if(syncEntry != null)
                    {
                        long id = syncEntry.getNativeId();
                        try
                        {
                            SyncDB.delete(type, id);

                            switch(type)
                            {
                                case SMS:
                                    SmsDB.delete(id);
                                    break;

                                case MMS:
                                    context.getContentResolver().delete(Uri.parse(ApnContract.Mms.CONTENT_URI + "/" + id), null, null);
                                    break;
                            }
                        }
                        catch(IllegalArgumentException e1)
                        {
                            // Only an IllegalArgumentException is caught per id; any other
                            // exception reaches the outer catch and stops the remaining deletes.
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "ERROR! Bad message in onEventListDeleted | id == " + id
                                    + " | message type ==" + syncEntry.getType());
                        }
                    }
                    else
                    {
                        ReportManagerAPI.warn(TAG, "Entry not found | networkId:" + networkId);
                    }
                }
            }
            else
            {
                // Outside the default SMS app, every id from the threads and the single list is
                // recorded as a DELETE operation.
                if (fullThreads != null)
                {
                    for (List<String> networkIds : fullThreads.values())
                    {
                        for (String networkId : networkIds)
                        {
                            ReportManagerAPI.trace(TAG, "add DELETE operation | networkId:" + networkId);
                            SyncDB.addDeleteOperation(type, networkId);
                        }
                    }
                }

                for (String networkId : allNetworkIds)
                {
                    ReportManagerAPI.trace(TAG, "add DELETE operation | networkId:" + networkId);
                    SyncDB.addDeleteOperation(type, networkId);
                }
            }


        }
        catch(Exception ex)
        {
            ReportManagerAPI.error(TAG, "Error deleting message - exception: " + ex.getMessage());
        }
    }

    /**
     * Returns the positive _id values from the provider in ascending order, or null when the query
     * throws, the cursor is null, or the ids are not strictly increasing, so callers can rely on a
     * sorted list without duplicates. Ids of 0 or less are skipped; for example 3, 5, 5 returns
     * null at the second 5.
     */
    private static ArrayList<Long> getNativeIds(Uri uri)
    {
        long start, end, duration;
        start = System.currentTimeMillis();

        ArrayList<Long> res = new ArrayList<Long>();

        long prevId = 0;
        long currId = 0;
        Cursor c = null;

        try
        {
            c = COMLib.getContext().getContentResolver().query(uri, null, null, null, "_id asc");
        }
        catch (Exception ex)
        {
           ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "getNativeIds | Failed to query native DB");
           return null;
        }

        if (c == null)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "getNativeIds | Failed to query native DB, invalid cursor");
            res = null;
        }
        else
        {
            try
            {
                while (c.moveToNext())
                {
                    int index = c.getColumnIndex("_id");
                    currId = c.getLong(index);

                    if (currId > 0)
                    {
                        if (currId > prevId)
                        {
                            prevId = currId;
                            res.add(prevId);
                        }
                        else
                        {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "getNativeIds | mismatch id:" + currId + " lastId:" + prevId);

                            return null;
                        }
                    }
                }
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }
            }

            end = System.currentTimeMillis();
            duration = end - start;

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "getNativeIds | returning:" + res.size() + " duration:" + duration);
        }

        return res;
    }
}
