package com.dortatra.wcl.sdk.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.sync.SyncEntry.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.util.LongSparseArray;

/**
 * Static access to a single SQLite helper. Each row maps a local native id to a network id for one
 * Type, and can also carry a pending set or delete operation with serialized SMS data.
 */
public class SyncDB extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "sync_smsmms";
	private static final String TAG = "SyncDB";

	/**
	 * The helper is created once, when the class loads. After destroy() nothing re-creates it, so
	 * every later call reaches its catch block and returns the empty or failure value.
	 */
	private static SyncDB sInstance = new SyncDB(COMLib.getContext(), UserDatabaseUtils.getUserDatabaseWithSuffix(DATABASE_NAME) + ".db");

	public static synchronized void destroy() {
		if (sInstance != null) {
			sInstance.close();
			sInstance = null;
		}
	}

	private SyncDB(final Context context, final String name) {
		super(context, name, null, SyncTable.DATABASE_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		for (final String sql : SyncTable.sqlCreate()) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Each statement runs on its own, so a failing step is logged and the later steps still
		// run. For example, an index that already exists does not stop the read column from being
		// added.
		for (final String sql : SyncTable.sqlUpgrade(oldVersion))
			try {
				db.execSQL(sql);
			} catch (final SQLiteException ex) {
				ReportManagerAPI.error(TAG, "onUpgrade | sql=" + sql, ex);
			}
	}

	/**
	 * <b>Returns the list of Sync Entries (only native id, timestamp and read flag), ordered by native id ASC</b> <br>
	 * -Only included the entries having a network id<br>
	 * -Only included the entries having a positive native id<br>
	 * 
	 * @return The list of {@link SyncPrimaryKey}. If something fails it will return an empty list
	 */
	public static ArrayList<SyncPrimaryKey> getSyncPrimaryKeys(final Type type) {
		final ArrayList<SyncPrimaryKey> result = new ArrayList<SyncPrimaryKey>();
		Cursor c = null;
		try {
			c = sInstance.getReadableDatabase().query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NATIVEID_TIMESTAMP_READ, SyncTable.SQL_WHERE_TYPE_VALIDSYNCENTRY, SyncTable.where(type), null, null, SyncTable.SQL_ORDER_NATIVEID_ASC);
			if (c != null && c.moveToFirst()) {
				result.ensureCapacity(c.getCount());
				do {
					// Only a stored value of 1 counts as read. Any other value yields false.
					result.add(new SyncPrimaryKey(c.getLong(0), c.getLong(1), c.getInt(2) == 1));
				} while (c.moveToNext());
			}
		} catch (OutOfMemoryError ex) {
			ReportManagerAPI.error(TAG, "getSyncPrimaryKeys", ex);
		} catch (Exception ex) {
			ReportManagerAPI.error(TAG, "getSyncPrimaryKeys", ex);
		} finally {
			if (c != null) c.close();
		}

		return result;
	}
	
	/**
	 * <b>Returns the list of Sync Entries for the specified native id</b> <br>
	 * 
	 * @param type of the entries
	 * @param nativeId specify the value of the native id to match
	 * @return The list of {@link SyncEntry} with the specified native id. If something fails it will return an empty list
	 */
	public static ArrayList<SyncEntry> get(final Type type, final long nativeId) {
		final ArrayList<SyncEntry> result = new ArrayList<SyncEntry>();
		Cursor c = null;
		try {
			c = sInstance.getReadableDatabase().query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_ALL, SyncTable.SQL_WHERE_TYPE_NATIVEID, SyncTable.where(type, nativeId), null, null, SyncTable.SQL_ORDER_NATIVEID_ASC);
			if (c != null && c.moveToFirst()) {
				result.ensureCapacity(c.getCount());
				do {
					result.add(new SimpleSyncEntry(type, c.getLong(0), c.getString(1), c.getLong(2), c.getInt(3) == 1));
				} while (c.moveToNext());
			}
		} catch (OutOfMemoryError ex) {
			ReportManagerAPI.error(TAG, "get", ex);
		} catch (Exception ex) {
			ReportManagerAPI.error(TAG, "get", ex);
		} finally {
			if (c != null) c.close();
		}

		return result;
	}

	/**
	 * <b>Returns the native ids of the entries that are not synced yet. The filter looks for entries without a network id. The list is ordered by native id ASC</b> <br>
	 * 
	 * @return The list of native ids. If something fails it will return an empty list
	 */
	public static ArrayList<Long> getUnsyncedIds(final Type type) {
		final ArrayList<Long> result = new ArrayList<Long>();
		Cursor c = null;
		try {
			c = sInstance.getReadableDatabase().query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NATIVEID, SyncTable.SQL_WHERE_TYPE_INVALIDNETWORKID, SyncTable.where(type), null, null, SyncTable.SQL_ORDER_NATIVEID_ASC);
			if (c != null && c.moveToFirst()) {
				result.ensureCapacity(c.getCount());
				do {
					result.add(c.getLong(0));
				} while (c.moveToNext());
			}
		} catch (OutOfMemoryError ex) {
			ReportManagerAPI.error(TAG, "getUnsyncedIds", ex);
		} catch (Exception ex) {
			ReportManagerAPI.error(TAG, "getUnsyncedIds", ex);
		} finally {
			if (c != null) c.close();
		}

		return result;
	}

	/**
	 * <b>Returns the native id for the provided network id, or -1 if not found or an error occurred</b> <br>
	 * 
	 * @param type of the entries
	 * @param networkId that identifies the sms in the network
	 * @return The native id. If something fails it will return -1
	 */
	public static long getNativeId(final Type type, final String networkId) {
		Cursor c = null;
		try {
			// LIMIT 1 without an ORDER BY: if several rows share the network id, which one is used
			// is not defined.
			c = sInstance.getReadableDatabase().query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NATIVEID, SyncTable.SQL_WHERE_TYPE_NETWORKID, SyncTable.where(type, networkId), null, null, null, "1");
			// The finally block still closes the cursor after this early return. addSetOperation
			// also stores -1 as a native id, so a -1 result cannot tell such a row apart from a
			// miss.
			if (c != null && c.moveToFirst()) return c.getLong(0);
		} catch (Exception ex) {
			ReportManagerAPI.error(TAG, "getNativeId", ex);
		} finally {
			if (c != null) c.close();
		}

		return -1;
	}

	/**
	 * 
	 * <b>Returns the sync entry associated to the provided network id, or null if not found or an error occurred</b> <br>
	 * 
	 * @param type of the entry
	 * @param networkId that identifies the entry in the network
	 * @return The sync entry
	 */
	public static SyncEntry getSyncEntry(final Type type, final String networkId) {
		SyncEntry result = null;
		Cursor c = null;
		try {
			c = sInstance.getReadableDatabase().query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_ALL, SyncTable.SQL_WHERE_TYPE_NETWORKID, SyncTable.where(type, networkId), null, null, null, "1");
			// The network id comes from the argument instead of column 1; the WHERE clause makes
			// them equal.
			if (c != null && c.moveToFirst()) result = new SimpleSyncEntry(type, c.getLong(0), networkId, c.getLong(2), c.getInt(3) == 1);
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "getSyncEntry (networkId)", ex);
		} finally {
			if (c != null) c.close();
		}

		return result;
	}

	/**
	 * 
	 * <b>Returns the sync entry associated to the provided native id, or null if not found or an error occurred</b> <br>
	 * 
	 * @param type of the entry
	 * @param nativeId that identifies the entry in the local DB
	 * @return The sync entry
	 */
	public static SyncEntry getSyncEntry(final Type type, final long nativeId) {
		SyncEntry result = null;
		Cursor c = null;
		try {
			c = sInstance.getReadableDatabase().query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_ALL, SyncTable.SQL_WHERE_TYPE_NATIVEID, SyncTable.where(type, nativeId), null, null, null, "1");
			// The native id comes from the argument instead of column 0; the WHERE clause makes
			// them equal.
			if (c != null && c.moveToFirst()) result = new SimpleSyncEntry(type, nativeId, c.getString(1), c.getLong(2), c.getInt(3) == 1);
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "getSyncEntry (nativeId)", ex);
		} finally {
			if (c != null) c.close();
		}

		return result;
	}

	public static void fillNativeId(final SyncEntry entry) {
		Cursor c = null;
		try {
			c = sInstance.getReadableDatabase().query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NATIVEID, SyncTable.SQL_WHERE_TYPE_NETWORKID, SyncTable.where(entry.getType(), entry.getNetworkId()), null, null, null, "1");
			// If no row matches, the entry's native id is left unchanged.
			if (c != null && c.moveToFirst()) entry.setNativeId(c.getLong(0));
		} catch (Exception ex) {
			ReportManagerAPI.error(TAG, "fillNativeId", ex);
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * Fills the native id of all the entries. Uses a hash map to match the network id of each result row with its entry. <br>
	 * The entries are queried in batches of {@link SyncTable#SQL_MULTIPLE_NUMENTRIES}.
	 */
	public static void fillNativeIds(final Type type, final List<? extends SyncEntry> entries) {
		final HashMap<String, SyncEntry> entriesHash = new HashMap<String, SyncEntry>(); // Used to match the correct entry
		Cursor c = null;

		try {
			final SQLiteDatabase db = sInstance.getReadableDatabase();
			// Slot 0 holds the type ordinal and slots 1..SQL_MULTIPLE_NUMENTRIES fill the IN
			// placeholders, so the array length must stay one more than the batch size. With 23
			// entries, full batches are queried after the 10th and 20th entry, and the last 3 go
			// out in the trailing query.
			final String nativeIdsList[] = new String[SyncTable.SQL_MULTIPLE_NUMENTRIES + 1];
			nativeIdsList[0] = Integer.toString(type.ordinal());
			int counter = 0;
			for (final SyncEntry entry : entries) {
				// A duplicate network id replaces the earlier entry in the map, so only the last
				// entry with that id receives a native id.
				entriesHash.put(entry.getNetworkId(), entry);
				nativeIdsList[(counter % SyncTable.SQL_MULTIPLE_NUMENTRIES) + 1] = entry.getNetworkId(); // +1 shifted to the right because of the type
				counter++;
				// Query multi
				if ((counter % SyncTable.SQL_MULTIPLE_NUMENTRIES) == 0) {
					// Column 0 is networkId and column 1 is nativeId, as processCursorNativeId
					// expects.
					c = db.query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NETWORKID_NATIVEID, SyncTable.SQL_MULTIPLE_WHERE_TYPE_NETWORKID, nativeIdsList, null, null, null);
					if (c != null) {
						processCursorNativeId(c, entriesHash);
						c.close();
						c = null;
					}
				}
			}

			// Process the latest query if it's not finished
			if ((counter % SyncTable.SQL_MULTIPLE_NUMENTRIES) != 0) {
				// Fill the last items with -1
				for (int i = counter % SyncTable.SQL_MULTIPLE_NUMENTRIES; i < SyncTable.SQL_MULTIPLE_NUMENTRIES; i++)
					nativeIdsList[i + 1] = Long.toString(-1); // + 1 shift to the right because of type
				// The leftover batch reuses the array from the previous full batch, so the padding
				// loop above must overwrite the stale slots. Without it, ids from the last full
				// batch would be matched a second time. The bound argument count must also equal
				// the placeholder count. With 3 leftovers, slots 4..10 get "-1". An empty list
				// sends no query at all.
				c = db.query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NETWORKID_NATIVEID, SyncTable.SQL_MULTIPLE_WHERE_TYPE_NETWORKID, nativeIdsList, null, null, null);
				processCursorNativeId(c, entriesHash);
			}
		} catch (Exception ex) {
			ReportManagerAPI.error(TAG, "fillNativeIds", ex);
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * Fills the network id of all the entries. Uses a map keyed by native id to match each result row with its entry. <br>
	 * The entries are queried in batches of {@link SyncTable#SQL_MULTIPLE_NUMENTRIES}.
	 */
	public static void fillNetworkIds(final Type type, final List<? extends SyncEntry> entries) {
		final LongSparseArray<SyncEntry> entriesHash = new LongSparseArray<SyncEntry>(); // Used to match the correct entry
		Cursor c = null;

		try {
			final SQLiteDatabase db = sInstance.getReadableDatabase();
			final String nativeIdsList[] = new String[SyncTable.SQL_MULTIPLE_NUMENTRIES + 1];
			nativeIdsList[0] = Integer.toString(type.ordinal());
			int counter = 0;
			for (final SyncEntry entry : entries) {
				// A duplicate native id replaces the earlier entry in the map, so only the last
				// entry with that id receives a network id.
				entriesHash.put(entry.getNativeId(), entry);
				nativeIdsList[(counter % SyncTable.SQL_MULTIPLE_NUMENTRIES) + 1] = Long.toString(entry.getNativeId()); // +1 shifted to the right because of the type
				counter++;
				// Query multi
				if ((counter % SyncTable.SQL_MULTIPLE_NUMENTRIES) == 0) {
					c = db.query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NETWORKID_NATIVEID, SyncTable.SQL_MULTIPLE_WHERE_TYPE_NATIVEID, nativeIdsList, null, null, null);
					if (c != null) {
						processCursorNetworkId(c, entriesHash);
						c.close();
						c = null;
					}
				}
			}

			// Process the latest query if it's not finished
			if ((counter % SyncTable.SQL_MULTIPLE_NUMENTRIES) != 0) {
				// Fill the last items with -1
				for (int i = counter % SyncTable.SQL_MULTIPLE_NUMENTRIES; i < SyncTable.SQL_MULTIPLE_NUMENTRIES; i++)
					nativeIdsList[i + 1] = Long.toString(-1); // + 1 shift to the right because of type
				c = db.query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NETWORKID_NATIVEID, SyncTable.SQL_MULTIPLE_WHERE_TYPE_NATIVEID, nativeIdsList, null, null, null);
				processCursorNetworkId(c, entriesHash);
			}
		} catch (Exception ex) {
			ReportManagerAPI.error(TAG, "fillNativeIds", ex);
		} finally {
			if (c != null) c.close();
		}
	}
	
	/**
	 * <b>Inserts a sync entry into DB</b> <br>
	 */
	public static void insert(final SyncEntry entry) {
		try {
			final ContentValues values = new ContentValues();
			values.put(SyncTable.NETWORKID, entry.getNetworkId());
			values.put(SyncTable.TIMESTAMP, entry.getSyncTimestamp());
			values.put(SyncTable.TYPE, entry.getType().ordinal());
			values.put(SyncTable.NATIVEID, entry.getNativeId());
			values.put(SyncTable.READ, entry.isDisplayed() ? 1 : 0);
			sInstance.getWritableDatabase().insert(SyncTable.TABLE_NAME, null, values);
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "insert", ex);
		}
	}

	/**
	 * <b>Inserts or updates a sync entry using native id into DB</b> <br>
	 * If native id != 0, check if entry previously exists. If exists then update, else insert <br>
	 * If native id == 0, insert <br>
	 */
	public static void insertOrUpdateByNativeId(final SyncEntry entry) {
		// Native id 0 is treated as unknown and skips the lookup, so such an entry is always
		// inserted as a new row.
		if (entry.getNativeId() != 0 && getSyncEntry(entry.getType(), entry.getNativeId()) != null) {
			updateByNativeId(entry);
		} else {
			insert(entry);
		}
	}

	
	/**
	 * <b>Inserts or updates a sync entry using network id into DB</b> <br>
	 * If network id != empty, check if entry previously exists. If exists then update, else insert <br>
	 * If network id == empty, insert <br>
	 */
	public static void insertOrUpdateByNetworkId(final SyncEntry entry) {
		// TextUtils.isEmpty covers both null and "", and both lead straight to insert.
		if (!TextUtils.isEmpty(entry.getNetworkId()) && getSyncEntry(entry.getType(), entry.getNetworkId()) != null) {
			updateByNetworkId(entry);
		} else {
			insert(entry);
		}
	}	

	/**
	 * <b>Updates a sync entry of DB by using native id</b> <br>
	 */
	public static void updateByNativeId(final SyncEntry entry) {
		try {
			final ContentValues values = new ContentValues();
			values.put(SyncTable.NETWORKID, entry.getNetworkId());
			values.put(SyncTable.TIMESTAMP, entry.getSyncTimestamp());
			values.put(SyncTable.READ, entry.isDisplayed() ? 1 : 0);
			// Type and native id are not written, only used to find the row. If no row matches,
			// nothing changes and no row is inserted.
			sInstance.getWritableDatabase().update(SyncTable.TABLE_NAME, values, SyncTable.SQL_WHERE_TYPE_NATIVEID, SyncTable.where(entry.getType(), entry.getNativeId()));
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "updateByNativeId", ex);
		}
	}

	/**
	 * <b>Updates a sync entry of DB by using network id</b> <br>
	 */
	public static void updateByNetworkId(final SyncEntry entry) {
		try {
			final ContentValues values = new ContentValues();
			values.put(SyncTable.NATIVEID, entry.getNativeId());
			values.put(SyncTable.TIMESTAMP, entry.getSyncTimestamp());
			values.put(SyncTable.READ, entry.isDisplayed() ? 1 : 0);
			// Type and network id are not written, only used to find the row. If no row matches,
			// nothing changes.
			sInstance.getWritableDatabase().update(SyncTable.TABLE_NAME, values, SyncTable.SQL_WHERE_TYPE_NETWORKID, SyncTable.where(entry.getType(), entry.getNetworkId()));
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "updateByNetworkId", ex);
		}
	}

	/**
	 * <b>Batch processing that inserts a list of sync entries into DB</b> <br>
	 */
	public static void insert(final List<? extends SyncEntry> entries) {
		SQLiteDatabase database = null;
		SQLiteStatement statement = null;
		try {
			database = sInstance.getWritableDatabase();
			// The transaction begins inside the try. If getWritableDatabase throws, database stays
			// null and the finally block skips endTransaction.
			database.beginTransaction();

			statement = database.compileStatement(SyncTable.SQL_INSERT);
			// Loop
			for (final SyncEntry entry : entries) {
				// Bind indexes follow the column order of SQL_INSERT: type, nativeId, networkId,
				// timestamp, read. All five are rebound for each entry, so no value carries over
				// from the previous one.
				statement.bindLong(1, entry.getType().ordinal());
				statement.bindLong(2, entry.getNativeId());
				// bindString rejects null, so an entry without a network id is bound as NULL, as
				// the single-entry insert stores it.
				if (entry.getNetworkId() == null) statement.bindNull(3);
				else statement.bindString(3, entry.getNetworkId());
				statement.bindLong(4, entry.getSyncTimestamp());
				statement.bindLong(5, entry.isDisplayed() ? 1L : 0L);
				statement.executeInsert();
			}

			// The transaction is marked successful only after every entry succeeded. Any exception
			// leaves it unmarked, and endTransaction then rolls back the whole batch.
			database.setTransactionSuccessful(); // Should be done just before .endTransaction(). Commit/Flush
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "insert (list)", ex);
		} finally {
			if (statement != null) statement.close();
			if (database != null) database.endTransaction();
		}
	}

	/**
	 * <b>Batch processing that updates a list of sync entries of DB</b> <br>
	 */
	public static void updateByNativeId(final List<? extends SyncEntry> entries) {
		SQLiteDatabase database = null;
		SQLiteStatement statement = null;

		try {
			database = sInstance.getWritableDatabase();
			database.beginTransaction();

			statement = database.compileStatement(SyncTable.SQL_UPDATE);
			// Loop
			for (final SyncEntry entry : entries) {
				// Bind indexes follow SQL_UPDATE: the three SET values first, then type and
				// nativeId for the WHERE clause. A null network id throws here and rolls back the
				// batch.
				statement.bindString(1, entry.getNetworkId());
				statement.bindLong(2, entry.getSyncTimestamp());
				statement.bindLong(3, entry.isDisplayed() ? 1L : 0L);
				statement.bindLong(4, entry.getType().ordinal());
				statement.bindLong(5, entry.getNativeId());
				statement.execute();
			}

			database.setTransactionSuccessful(); // Should be done just before .endTransaction(). Commit/Flush
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "updateByNativeId", ex);
		} finally {
			if (statement != null) statement.close();
			if (database != null) database.endTransaction();
		}
	}

	/**
	 * <b>Deletes a sync entry of DB by using native id</b> <br>
	 * 
	 * @param type of the entry
	 * @param nativeId that identifies the entry to be deleted in the local DB
	 */
	public static void delete(final Type type, final long nativeId) {
		try {
			sInstance.getWritableDatabase().delete(SyncTable.TABLE_NAME, SyncTable.SQL_WHERE_TYPE_NATIVEID, SyncTable.where(type, nativeId));
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "delete", ex);
		}
	}

	/**
	 * <b>Deletes a list of sync entries of DB using native id</b> <br>
	 * 
	 * @param type of the entries
	 * @param nativeIdList native ids that identify the entries to be deleted in the local DB
	 */
	public static void deleteByNativeId(final Type type, final List<Long> nativeIdList) {
		SQLiteDatabase database = null;
		SQLiteStatement statement = null;

		try {
			database = sInstance.getWritableDatabase();
			database.beginTransaction();

			statement = database.compileStatement(SyncTable.SQL_DELETE_NATIVEID);
			// Loop
			for (final Long nativeId : nativeIdList) {
				// The type is rebound on every pass. It never changes, but this keeps each execute
				// self-contained.
				statement.bindLong(1, type.ordinal());
				statement.bindLong(2, nativeId);
				statement.execute();
			}

			database.setTransactionSuccessful(); // Should be done just before .endTransaction(). Commit/Flush
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "delete (list)", ex);
		} finally {
			if (statement != null) statement.close();
			if (database != null) database.endTransaction();
		}
	}

	/**
	 * <b>Deletes a list of sync entries of DB using network id</b> <br>
	 * 
	 * @param type of the entries
	 * @param networkIdList List of network ids
	 */
	public static void deleteByNetworkId(final Type type, final List<String> networkIdList) {
		SQLiteDatabase database = null;
		SQLiteStatement statement = null;

		try {
			database = sInstance.getWritableDatabase();
			database.beginTransaction();

			statement = database.compileStatement(SyncTable.SQL_DELETE_NETWORKID);
			// Loop
			for (final String networkId : networkIdList) {
				statement.bindLong(1, type.ordinal());
				statement.bindString(2, networkId);
				statement.execute();
			}

			database.setTransactionSuccessful(); // Should be done just before .endTransaction(). Commit/Flush
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "delete (list)", ex);
		} finally {
			if (statement != null) statement.close();
			if (database != null) database.endTransaction();
		}
	}

	/**
	 * <b>Adds a pending operation to set a SMS (add or update)</b> <br>
	 * <b><u>Description</u></b><br>
	 * The serialized SMS is always stored as the operation data. <br>
	 * If the entry is not found, a new entry (native id -1) is inserted marked with a pending set operation. <br>
	 * If the entry has no pending operation, it is marked with a pending set operation. <br>
	 * If the entry already has a pending set operation, only its data is updated. <br>
	 * If the entry has a pending delete operation, nothing is changed. <br>
	 */
	public static void addSetOperation(final NativeSMS sms) {
		try {
			// The lookup and the write below are separate statements with no transaction around
			// them.
			final int opType = getOperationType(sms.getType(), sms.getNetworkId());

			final ContentValues values = new ContentValues();
			// The data is put for every branch, but the values are only written in the NOTFOUND,
			// NONE and SET branches. A pending delete keeps its NULL data.
			values.put(SyncTable.OPERATIONDATA, sms.serialize()); // Will be processed always

			switch (opType) {
			case SyncTable.OPERATION_NOTFOUND: // If the entry is not in the DB
				// Insert the entry on sync
				values.put(SyncTable.TYPE, sms.getType().ordinal());
				values.put(SyncTable.NETWORKID, sms.getNetworkId());
				// Native id -1 marks a row that exists only as a pending operation.
				// getSyncPrimaryKeys skips it because of nativeId > 0, and deletePendingOperations
				// removes it.
				values.put(SyncTable.NATIVEID, -1);
				values.put(SyncTable.OPERATIONTYPE, SyncTable.OPERATION_SET);
				sInstance.getWritableDatabase().insert(SyncTable.TABLE_NAME, null, values);
				break;
			case SyncTable.OPERATION_NONE:
				values.put(SyncTable.OPERATIONTYPE, SyncTable.OPERATION_SET);
				sInstance.getWritableDatabase().update(SyncTable.TABLE_NAME, values, SyncTable.SQL_WHERE_TYPE_NETWORKID, SyncTable.where(sms.getType(), sms.getNetworkId()));
				break;
			case SyncTable.OPERATION_SET:
				sInstance.getWritableDatabase().update(SyncTable.TABLE_NAME, values, SyncTable.SQL_WHERE_TYPE_NETWORKID, SyncTable.where(sms.getType(), sms.getNetworkId())); // Entry already exists, do not change opType.
				break;
			case SyncTable.OPERATION_DELETE: // Entry marked as deleted. Do not allow edit.
				break;
			}
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "addSetOperation", ex);
		}
	}

	/**
	 * <b>Marks a SMS as deleted</b> <br>
	 * <b><u>Description</u></b><br>
	 * If the entry has no pending operation or a pending set operation, it is marked with a pending delete operation and its operation data is cleared.<br>
	 * If the entry is not found or already marked as deleted, nothing is changed. <br>
	 */
	public static void addDeleteOperation(final Type type, final String networkId) {
		try {
			final int opType = getOperationType(type, networkId);

			switch (opType) {
			case SyncTable.OPERATION_NOTFOUND: // Do nothing. Trying to delete an entry not found
				ReportManagerAPI.debug(TAG, "addDeleteOperation | entry not found");
				break;
			case SyncTable.OPERATION_SET:
			case SyncTable.OPERATION_NONE:
				// Mark the entry as pending delete
				final ContentValues values = new ContentValues(2);
				values.put(SyncTable.OPERATIONTYPE, SyncTable.OPERATION_DELETE);
				// A row pending delete carries no serialized SMS. getPendingDeleteOperations reads
				// only its network id.
				values.putNull(SyncTable.OPERATIONDATA);
				sInstance.getWritableDatabase().update(SyncTable.TABLE_NAME, values, SyncTable.SQL_WHERE_TYPE_NETWORKID, SyncTable.where(type, networkId));
				break;
			case SyncTable.OPERATION_DELETE:
				// Already marked as deleted. Do nothing.
				break;
			}
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "addDeleteOperation", ex);
		}
	}

	/**
	 * <b>Returns the SMSes of the entries marked with a pending set operation.</b> <br>
	 * <br>
	 * Each SMS is deserialized from the operation data of the entry; entries that fail to deserialize are skipped <br>
	 * 
	 * @param type of the entries
	 * @return The list of {@link NativeSMS}. If something fails it will return an empty list
	 */
	public static ArrayList<NativeSMS> getPendingSetOperations(final Type type) {
		final ArrayList<NativeSMS> result = new ArrayList<NativeSMS>();
		Cursor c = null;

		try {
			c = sInstance.getReadableDatabase().query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_OPERATIONDATA, SyncTable.SQL_WHERE_TYPE_OPERATIONTYPE, SyncTable.where(type, SyncTable.OPERATION_SET), null, null, null);

			if (c != null && c.moveToFirst()) {
				result.ensureCapacity(c.getCount());
				do {
					final NativeSMS entry = new NativeSMS();
					// An entry that fails to deserialize is logged and left out. Its row stays
					// marked OPERATION_SET.
					if (entry.deserialize(c.getBlob(0))) result.add(entry);
					else ReportManagerAPI.error(TAG, "Failed to deserialize SMS");
				} while (c.moveToNext());
			}
		} catch (final OutOfMemoryError ex) {
			ReportManagerAPI.error(TAG, "getPendingSetOperations", ex);
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "getPendingSetOperations", ex);
		} finally {
			if (c != null) c.close();
		}

		return result;
	}

	/**
	 * Returns the network IDs located in the DB whose operation has been marked as delete
	 * 
	 * @param type
	 *            of the entries
	 * @return ArrayList with network ids. May return an empty array.
	 */
	public static ArrayList<String> getPendingDeleteOperations(final Type type) {
		Cursor c = null;
		final ArrayList<String> result = new ArrayList<String>();
		try {
			c = sInstance.getReadableDatabase().query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NETWORKID, SyncTable.SQL_WHERE_TYPE_OPERATIONTYPE, SyncTable.where(type, SyncTable.OPERATION_DELETE), null, null, null);
			if (c != null && c.moveToFirst()) {
				result.ensureCapacity(c.getCount());
				do {
					result.add(c.getString(0));
				} while (c.moveToNext());
			}
		} catch (final OutOfMemoryError ex) {
			ReportManagerAPI.error(TAG, "getPendingDeleteOperations", ex);
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "getPendingDeleteOperations", ex);
		} finally {
			if (c != null) c.close();
		}

		return result;
	}
	
	/**
	 * <b>Returns the network ids of the entries with the specified native ids.</b> <br>
	 * @param type of the entries
	 * @param nativeIds A list of native ids
	 * @return An array of network ids
	 */
	public static ArrayList<String> getNetworkIds(final Type type, final ArrayList<Long> nativeIds) {
		final ArrayList<String> networkIds = new ArrayList<String>();
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = sInstance.getReadableDatabase();
			try {
				final String nativeIdsList[] = new String[SyncTable.SQL_MULTIPLE_NUMENTRIES + 1];
				nativeIdsList[0] = Integer.toString(type.ordinal());
				int counter = 0;
				for (final Long value : nativeIds) {
					nativeIdsList[(counter % SyncTable.SQL_MULTIPLE_NUMENTRIES) + 1] = Long.toString(value); // +1 shifted to the right because of the type
					counter++;
					// Query multi
					if ((counter % SyncTable.SQL_MULTIPLE_NUMENTRIES) == 0) {
						// Rows come back in query order and ids without a row are skipped. The
						// result is therefore not index-aligned with nativeIds and may be shorter.
						cursor = db.query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NETWORKID, SyncTable.SQL_MULTIPLE_WHERE_TYPE_NATIVEID, nativeIdsList, null, null, null);
						processCursorNetworkId(cursor, networkIds);
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					}
				}

				// Process the latest query if it's not finished
				if ((counter % SyncTable.SQL_MULTIPLE_NUMENTRIES) != 0) {
					// Fill the last items with the first id of this batch
					for (int i = counter % SyncTable.SQL_MULTIPLE_NUMENTRIES; i < SyncTable.SQL_MULTIPLE_NUMENTRIES; i++)
						nativeIdsList[i + 1] = nativeIdsList[1]; // + 1 shift to the right because of type
					cursor = db.query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_NETWORKID, SyncTable.SQL_MULTIPLE_WHERE_TYPE_NATIVEID, nativeIdsList, null, null, null);
					processCursorNetworkId(cursor, networkIds);
				}
			} finally {
				// Release the cursor
				if (cursor != null) cursor.close();
			}
		} catch (Exception ex) {
			// Only the message is logged, without the exception. The list keeps whatever batches
			// had been added before the failure.
			ReportManagerAPI.error(TAG, "SQLite lite error=" + ex.getMessage());
		}

		return networkIds;
	}

	/**
	 * <b>Clears the pending set and delete operations of the entries of the type and deletes the entries whose native id is -1</b> <br>
	 */
	public static void deletePendingOperations(final Type type) {
		SQLiteDatabase database = null;
		try {
			database = sInstance.getWritableDatabase();
			database.beginTransaction();

			final ContentValues values = new ContentValues();
			values.putNull(SyncTable.OPERATIONTYPE);
			values.putNull(SyncTable.OPERATIONDATA);
			database.update(SyncTable.TABLE_NAME, values, SyncTable.SQL_WHERE_TYPE_OPERATIONTYPE, SyncTable.where(type, SyncTable.OPERATION_SET));
			database.update(SyncTable.TABLE_NAME, values, SyncTable.SQL_WHERE_TYPE_OPERATIONTYPE, SyncTable.where(type, SyncTable.OPERATION_DELETE));
			// This runs after the two clears inside the same transaction, so every -1 row of the
			// type is removed whatever its operation was. Either all three changes are committed
			// or none are.
			database.delete(SyncTable.TABLE_NAME, SyncTable.SQL_WHERE_TYPE_NATIVEID, SyncTable.where(type, -1));

			database.setTransactionSuccessful(); // Should be done just before .endTransaction(). Commit/Flush
		} catch (final Exception ex) {
			ReportManagerAPI.error(TAG, "deletePendingOperations", ex);
		} finally {
			if (database != null) database.endTransaction();
		}
	}

	/**
	 * <b>Returns the operation type that is pending for the item specified. Returns -1 if not found, 0 if there is no pending operation</b> <br>
	 */
	private static int getOperationType(final Type type, final String networkId) {
		// The query sits outside any try, so database errors propagate to the caller. Both callers
		// catch them.
		final Cursor c = sInstance.getReadableDatabase().query(SyncTable.TABLE_NAME, SyncTable.SQL_COLUMNS_OPERATIONTYPE, SyncTable.SQL_WHERE_TYPE_NETWORKID, SyncTable.where(type, networkId), null, null, null, "1");
		int opType = SyncTable.OPERATION_NOTFOUND;

		if (c != null) try {
			// A NULL op_type means no pending operation and maps to OPERATION_NONE. A missing row
			// stays OPERATION_NOTFOUND, which is never stored. If several rows share the network
			// id, only the first one returned is used.
			if (c.moveToFirst()) opType = c.isNull(0) ? SyncTable.OPERATION_NONE : c.getInt(0);
		} finally {
			// Release the cursor
			if (c != null) c.close();
		}

		return opType;
	}

	/**
	 * <b>Resolves the native ids of the cursor using the entries hash</b> <br>
	 */
	private static void processCursorNativeId(final Cursor cursor, final HashMap<String, SyncEntry> entriesHash) {
		// A null or empty cursor is ignored, so the trailing query result can be passed in
		// unchecked.
		if (cursor != null && cursor.moveToFirst()) {
			SyncEntry entry;
			do {
				// Rows are matched by network id, not by position, because the IN query returns
				// rows in no defined order. If several rows share a network id, the last one wins.
				entry = entriesHash.get(cursor.getString(0));
				if (entry != null)
					entry.setNativeId(cursor.getLong(1));
				else ReportManagerAPI.error(TAG, "SyncEntry not found | networkId=" + cursor.getString(0));
			} while (cursor.moveToNext());
		}
	}

	/**
	 * <b>Resolves the network ids of the cursor using the entries map</b> <br>
	 */
	private static void processCursorNetworkId(final Cursor cursor, final LongSparseArray<SyncEntry> entriesHash) {
		if (cursor != null && cursor.moveToFirst()) {
			SyncEntry entry;
			do {
				// The map key is the native id in column 1. The value written to the entry is the
				// network id in column 0.
				entry = entriesHash.get(cursor.getLong(1));
				if (entry != null)
					entry.setNetworkId(cursor.getString(0));
				else ReportManagerAPI.error(TAG, "SyncEntry not found | networkId=" + cursor.getString(0));
			} while (cursor.moveToNext());
		}
	}
	
	/**
	 * Processes a cursor containing network ids and it fills the list with the corresponding values. A null cursor is ignored
	 */
	private static void processCursorNetworkId(final Cursor cursor, final List<String> peers) {
		if (cursor != null && cursor.moveToFirst()) {
			do {
				peers.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
	}
	
	/**
	 * Bumping DATABASE_VERSION needs a matching case at the end of sqlUpgrade. A fresh install
	 * runs only sqlCreate, so sqlCreate must always produce the final schema.
	 */
	private static final class SyncTable {
		public static final int DATABASE_VERSION = 5;

		public static final String TABLE_NAME = DATABASE_NAME;
		public static final String NETWORKID = "networkId";
		public static final String NATIVEID = "nativeId";
		public static final String TIMESTAMP = "timestamp";
		public static final String TYPE = "type";
		public static final String READ = "read";
		// Operation properties
		public static final String OPERATIONTYPE = "op_type";
		public static final String OPERATIONDATA = "op_data";

		// Operation type
		private static final int OPERATION_NOTFOUND = -1;
		/**
		 * OPERATION_NONE is usually stored as NULL, as deletePendingOperations writes.
		 * getOperationType maps both NULL and 0 to this value.
		 */
		private static final int OPERATION_NONE = 0;
		private static final int OPERATION_SET = 1;
		private static final int OPERATION_DELETE = 2;

		// Multiple processing
		private static final int SQL_MULTIPLE_NUMENTRIES = 10;

		// SQL Statements
		private static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (type,nativeId,networkId,timestamp,read) VALUES (?,?,?,?,?);";
		private static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET networkId=?,timestamp=?,read=? WHERE type=? AND nativeId=?";
		private static final String SQL_DELETE_NATIVEID = "DELETE FROM " + TABLE_NAME + " WHERE type=? AND nativeId=?";
		private static final String SQL_DELETE_NETWORKID = "DELETE FROM " + TABLE_NAME + " WHERE type=? AND networkId=?";
		private static final String SQL_WHERE_TYPE_NATIVEID = "type=? AND nativeId=?";
		private static final String SQL_WHERE_TYPE_NETWORKID = "type=? AND networkId=?";
		private static final String SQL_WHERE_TYPE_INVALIDNETWORKID = "type=? AND networkId IS NULL";
		/**
		 * nativeId > 0 leaves out both the 0 id and the -1 rows that exist only as pending
		 * operations.
		 */
		private static final String SQL_WHERE_TYPE_VALIDSYNCENTRY = "type=? AND networkId IS NOT NULL AND nativeId > 0";
		private static final String SQL_ORDER_NATIVEID_ASC = "nativeId ASC";
		public static final String SQL_WHERE_TYPE_OPERATIONTYPE = "type=? AND op_type=?";
		// Multiple SQL Statements
		private static final String SQL_MULTIPLE_WHERE_TYPE_NATIVEID = "type=? AND nativeId IN (?,?,?,?,?,?,?,?,?,?)";
		/**
		 * Both IN lists hold exactly SQL_MULTIPLE_NUMENTRIES placeholders after the type
		 * placeholder. Changing the batch size means changing these strings as well, or the bind
		 * count will no longer match.
		 */
		private static final String SQL_MULTIPLE_WHERE_TYPE_NETWORKID = "type=? AND networkId IN (?,?,?,?,?,?,?,?,?,?)";

		private static final String[] SQL_COLUMNS_ALL = new String[] { SyncTable.NATIVEID, SyncTable.NETWORKID, SyncTable.TIMESTAMP, SyncTable.READ };		
		private static final String[] SQL_COLUMNS_NATIVEID = new String[] { SyncTable.NATIVEID };
		private static final String[] SQL_COLUMNS_NETWORKID_NATIVEID = new String[] { SyncTable.NETWORKID, NATIVEID };
		private static final String[] SQL_COLUMNS_NATIVEID_TIMESTAMP_READ = new String[] { SyncTable.NATIVEID, SyncTable.TIMESTAMP, SyncTable.READ };
		private static final String[] SQL_COLUMNS_NETWORKID = new String[] { SyncTable.NETWORKID };
		public static final String[] SQL_COLUMNS_OPERATIONTYPE = new String[] { SyncTable.OPERATIONTYPE };
		public static final String[] SQL_COLUMNS_OPERATIONDATA = new String[] { SyncTable.OPERATIONDATA };
		
		/**
		 * <b>Returns the statements that create the table and its indexes</b><br>
		 */
		private static String[] sqlCreate() {
			return new String[] {
					"CREATE TABLE " + TABLE_NAME + " (type INTEGER, nativeId INTEGER, networkId TEXT, timestamp INTEGER," + "read INTEGER," + "op_type INTEGER," + "op_data BLOB)",
					"CREATE INDEX idx_" + DATABASE_NAME + "_type_networkid ON " + TABLE_NAME + "(type, networkId)",
					"CREATE INDEX idx_" + DATABASE_NAME + "_type_nativeid ON " + TABLE_NAME + "(type, nativeId)"
			};
		}

		/**
		 * <b>Returns the statements that upgrade the table from the specified version to the current one</b><br>
		 * The cases fall through so every later step is applied as well.
		 */
		private static ArrayList<String> sqlUpgrade(int fromVersion) {
			final ArrayList<String> sql = new ArrayList<String>();
			// Any version without a case, such as 0 or 5 and above, yields no statements. Cases
			// fall through from the matching version to the end.
			switch (fromVersion) {
			case 1: // fromVersion = version previous to DATABASE_VERSION 2
				// These statements spell the table name as a literal. That literal equals
				// TABLE_NAME only while DATABASE_NAME keeps its current value.
				sql.add("ALTER TABLE sync_smsmms ADD COLUMN op_type INTEGER;");
			case 2:
				sql.add("ALTER TABLE sync_smsmms ADD COLUMN op_data BLOB;");
			case 3:
				// On a database that already has these indexes, this fails and onUpgrade logs it
				// and moves on.
				sql.add("CREATE INDEX idx_" + DATABASE_NAME + "_type_networkid ON " + TABLE_NAME + "(type, networkId);");
				sql.add("CREATE INDEX idx_" + DATABASE_NAME + "_type_nativeid ON " + TABLE_NAME + "(type, nativeId);");
			case 4:
				sql.add("ALTER TABLE sync_smsmms ADD COLUMN read INTEGER;");
				// Rows that existed before the upgrade become read, so older messages do not show
				// up as unread. Rows created after this are not affected.
				sql.add("UPDATE sync_smsmms SET read=1;"); // Set all historical entries as "read"
			}
			return sql;
		}
		
		// Where
		private static String[] where(final Type type) {
			// The enum ordinal is what is stored in the type column. Reordering or inserting
			// constants in Type changes which stored rows each type reads and writes.
			return new String[] { String.valueOf(type.ordinal()) };
		}

		// Where
		private static String[] where(final Type type, final String networkId) {
			return new String[] { String.valueOf(type.ordinal()), networkId };
		}

		// Where
		private static String[] where(final Type type, final long nativeId) {
			// The native id is bound as text. SQLite applies the INTEGER affinity of the nativeId
			// column to the argument, so "5" still equals the stored integer 5.
			return new String[] { String.valueOf(type.ordinal()), String.valueOf(nativeId) };
		}		
	}
}
