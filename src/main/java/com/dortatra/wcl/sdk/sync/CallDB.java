/*
 * Reads and writes the device call log through the platform ContentResolver, turning rows into
 * NativeCall objects and back for the sync package. Each query and write first checks the matching
 * call-log permission; without it queries find no rows and writes are skipped. Reads build calls
 * through convertToNativeCall, which depends on the column order of SQL_COLUMNS_ALL, and writes go
 * through convertToContentValues. Most exceptions are caught and reported through
 * ReportManagerAPI.
 */
package com.dortatra.wcl.sdk.sync;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;
import java.util.UUID;

public class CallDB implements BaseColumns
{
    private static final String TAG = "CallDB";

    /**
     * Written as the TYPE of an incoming rejected call, and the same value as the 5 in
     * SQL_WHERE_SINCE.
     */
    private static final int TYPE_REJECTED = 5;

    /**
     * convertToNativeCall reads these columns by index 0 to 5, so reordering this array shifts
     * every field it fills.
     */
    private static final String[] SQL_COLUMNS_ALL = { CallLog.Calls.NUMBER,
                                                      CallLog.Calls.TYPE,
                                                      CallLog.Calls.DATE,
                                                      CallLog.Calls.DURATION,
                                                      CallLog.Calls.NEW,
                                                      CallLog.Calls._ID};


    /**
     * Keeps missed (3), incoming (1), outgoing (2) and rejected (5) calls dated strictly after the
     * bound timestamp, which is in milliseconds since the epoch.
     */
    private static final String SQL_WHERE_SINCE = CallLog.Calls.TYPE + " IN (3,1,2,5)"
                                                  + " AND "
                                                  + CallLog.Calls.DATE + " > ?";
    private static final String SQL_WHERE_ID = CallLog.Calls._ID + " = ?";

    private static final String SQL_SORT_ID_ASC = CallLog.Calls._ID + " ASC";
    private static final String SQL_SORT_DATE_ASC = CallLog.Calls.DATE + " ASC";

    /**
     * Obtained once when the class loads, so COMLib.getContext() must already return a context
     * when CallDB is first used.
     */
    private static ContentResolver sResolver = COMLib.getContext().getContentResolver();

    private CallDB() {}

    static void init()
    {
        ReportManagerAPI.trace(TAG, "Call DB initialized");
    }

    static boolean hasReadCallLogPermission()
    {
        return ContextCompat.checkSelfPermission(COMLib.getContext(), Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED;
    }

    static boolean hasWriteCallLogPermission()
    {
        return ContextCompat.checkSelfPermission(COMLib.getContext(), Manifest.permission.WRITE_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lists one SyncPrimaryKey per call-log row in ascending id order, built from the id, the date
     * and whether the NEW column is 0; capacity is reserved from the row count so the list need
     * not grow while filling.
     */
    static ArrayList<SyncPrimaryKey> getSyncPrimaryKey()
    {
        ArrayList<SyncPrimaryKey> keys = new ArrayList<SyncPrimaryKey>();
        Cursor cursor = null;

        try {
            if(hasReadCallLogPermission()) {
                cursor = sResolver.query(CallLog.Calls.CONTENT_URI, new String[] {
                            CallLog.Calls._ID,
                            CallLog.Calls.DATE,
                            CallLog.Calls.NEW
                        }, null, null, SQL_SORT_ID_ASC);
            }

            if (cursor != null && cursor.moveToFirst()) {
                keys.ensureCapacity(cursor.getCount());

                do
                    keys.add(new SyncPrimaryKey(cursor.getLong(0),
                            cursor.getLong(1),
                            cursor.getInt(2) == 0));
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ReportManagerAPI.error(TAG, "CallDB exception", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return keys;
    }

    /**
     * Returns calls dated after timestamp, oldest first, capped at max_count rows, which also
     * sizes the list's initial capacity.
     */
    static ArrayList<NativeCall> getSince(long timestamp, int max_count)
    {
        Cursor cursor = null;
        ArrayList<NativeCall> calls = new ArrayList<NativeCall>(max_count);

        try {
            if(hasReadCallLogPermission()) {
                cursor = sResolver.query(CallLog.Calls.CONTENT_URI,
                        SQL_COLUMNS_ALL,
                        SQL_WHERE_SINCE,
                        new String[] {String.valueOf(timestamp)},
                        SQL_SORT_DATE_ASC);
            }

            if (cursor != null && cursor.moveToFirst()) {
                // The first row is added before the count is checked; for max_count 3 rows 0, 1
                // and 2 are added, then the move to position 3 fails 3 < 3 and the loop stops.
                do {
                    calls.add(convertToNativeCall(cursor));
                } while (cursor.moveToNext() && cursor.getPosition() < max_count);
            }
        } catch (Exception e) {
            ReportManagerAPI.error(TAG, "CallDB exception", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return calls;
    }

    /**
     * Runs one query per id and appends every row found, in the order of ids; an id with no row
     * adds nothing, and a failure on one id is reported before the loop goes on to the next.
     */
    static ArrayList<NativeCall> get(ArrayList<Long> ids)
    {
        ArrayList<NativeCall> calls = new ArrayList<NativeCall>();
        Cursor cursor = null;

        for (long id : ids) {
            try {
                if(hasReadCallLogPermission()) {
                    cursor = sResolver.query(CallLog.Calls.CONTENT_URI,
                            SQL_COLUMNS_ALL,
                            SQL_WHERE_ID,
                            new String[] { String.valueOf(id) },
                            null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    do
                        calls.add(convertToNativeCall(cursor));
                    while (cursor.moveToNext());
                }
            } catch (Exception e) {
                ReportManagerAPI.error(TAG, "CallDB exception", e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return calls;
    }

    /**
     * Inserts the call when isNew is true and otherwise updates the row at getNativeId; returns
     * false only when the insert yields no row URI or throws.
     */
    static boolean set(NativeCall call)
    {
        ContentValues values = convertToContentValues(call);
        ReportManagerAPI.trace(TAG, "Set Call: " + call.getNetworkId() + "; Is new: " + call.isNew());
        if (call.isNew()) {
            Uri rowUri;
            try {
                if(hasWriteCallLogPermission()) {
                    rowUri = sResolver.insert(CallLog.Calls.CONTENT_URI, values);
                    if (rowUri == null)
                        return false;
                    // parseId takes the trailing numeric segment of the new row's URI, which later
                    // updates and deletes use as the native id.
                    call.setNativeId(ContentUris.parseId(rowUri));
                }
            } catch (Exception e) {
                ReportManagerAPI.error(TAG, "CallDB exception", e);
                return false;
            }
        } else {
            if(hasWriteCallLogPermission()) {
                sResolver.update(ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, call.getNativeId()), values, null, null);
            }
        }

        return true;
    }

    /**
     * Returns true in every case, including when no row matched, permission is missing or the
     * delete threw.
     */
    static boolean delete(Long callId)
    {
        String[] selectionArgs = { Long.toString(callId) };
        try {
            if(hasWriteCallLogPermission()) {
                sResolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", selectionArgs);
            }
        } catch (Exception e) {
            ReportManagerAPI.error(TAG, "CallDB exception", e);
        }

        return true;
    }

    /**
     * Outgoing when isIncoming is false; otherwise missed, rejected and incoming are checked in
     * that order, so a call flagged both missed and rejected is stored as missed.
     */
    private static ContentValues convertToContentValues(NativeCall call)
    {
        int type = CallLog.Calls.MISSED_TYPE;

        if (call.isIncoming())
        {
            if (call.isMissed()) {
                type = CallLog.Calls.MISSED_TYPE;
            } else if (call.isRejected()) {
                type = TYPE_REJECTED;
            } else {
                type = CallLog.Calls.INCOMING_TYPE;
            }
        }
        else
            type = CallLog.Calls.OUTGOING_TYPE;

        ContentValues data = new ContentValues(6);
        data.put(CallLog.Calls.NUMBER, call.getPeer());
        data.put(CallLog.Calls.TYPE, type);
        data.put(CallLog.Calls.DATE, call.getTimestamp());
        data.put(CallLog.Calls.DURATION, call.getDuration());
        // NEW is the inverse of displayed; convertToNativeCall reverses this by treating NEW <= 0
        // as displayed.
        data.put(CallLog.Calls.NEW, !call.isDisplayed());
        // NUMBER_PRESENTATION is written only on KitKat (API 19) and later, where the column
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data.put(CallLog.Calls.NUMBER_PRESENTATION, CallLog.Calls.PRESENTATION_ALLOWED);
        }

        return data;
    }

    /**
     * Each call gets a fresh random network id, so reading the same row twice gives two different
     * ids.
     */
    private static NativeCall convertToNativeCall(Cursor c)
    {
        NativeCall call = new NativeCall();

        call.setPeer(c.getString(0));
        call.setTimestamp(c.getLong(2));
        call.setNetworkId(UUID.randomUUID().toString());
        call.setDuration(c.getLong(3));
        call.setDisplayed(c.getInt(4) <= 0);
        call.setNativeId(c.getLong(5));

        switch (c.getInt(1)) {
        case CallLog.Calls.INCOMING_TYPE:
            call.setIncoming(true);
            call.setMissed(false);
            break;
        case CallLog.Calls.OUTGOING_TYPE:
            call.setIncoming(false);
            call.setMissed(false);
            break;
        case CallLog.Calls.MISSED_TYPE:
            call.setIncoming(true);
            call.setMissed(true);
            break;
        // A rejected call sets rejected and leaves missed as constructed; any other TYPE value
        // leaves the incoming, missed and rejected flags untouched.
        case TYPE_REJECTED:
            call.setIncoming(true);
            call.setRejected(true);
        }

        return call;
    }
}
