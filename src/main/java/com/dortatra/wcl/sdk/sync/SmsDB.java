package com.dortatra.wcl.sdk.sync;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/* package */class SmsDB {

	private static final String TAG = "SmsDB";

	private static ContentResolver	sResolver		= null;

	static {

		// COMLib must already hold a context when this class is first used.
		Context context = COMLib.getContext();
		sResolver = context.getContentResolver();
	}

	private SmsDB() {
		// Private constructor
	}

	public static boolean set(NativeSMS sms) {

		// Convert to contentvalues.
		// The ContentValues class is used to store a set of values that the
		// ContentResolver can process.
		ContentValues values = convertToContentValues(sms);

		try {

			if (sms.isNew()) {

				// Apply the insertion to the Sms native DB
				Uri uri = sResolver.insert(Table.PROVIDER_URI, values);
				// The new row id is the last path segment of the returned uri.
				long id = ContentUris.parseId(uri);
				sms.setNativeId(id);
			}
			else {

				// Apply the update to the Sms native DB
				Uri uri = ContentUris.withAppendedId(Table.PROVIDER_URI, sms.getNativeId());
				sResolver.update(uri, values, null, null);
			}
		}
		catch (Exception e) {
			ReportManagerAPI.error(TAG, "set", e);
			return false;
		}

		return true;
	}

	public static boolean setList(List<NativeSMS> smsList) {

		// Build a ContentProviderOperation objects aimed at inserting the
		// smses in the native phone database.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(smsList.size());

		for (NativeSMS sms : smsList) {

			// Convert to contentvalues.
			// The ContentValues class is used to store a set of values that the
			// ContentResolver can process.
			ContentValues values = convertToContentValues(sms);

			// Apply the insertion to the Sms native DB
			ContentProviderOperation operation;
			if (sms.isNew()) {
				operation = ContentProviderOperation.newInsert(Table.PROVIDER_URI)
						.withValues(values)
						.build();
			}
			else {
				// Apply the update to the Sms native DB
				operation = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Table.PROVIDER_URI, sms.getNativeId()))
						.withValues(values)
						.build();
			}
			ops.add(operation);
		}

		// Do the updates in one batch
		int index = 0;
		boolean result = false;
		ContentProviderResult[] opResults = null;
		try {
			opResults = sResolver.applyBatch(Table.PROVIDER_URI.getAuthority(), ops);
		}
		catch (Exception e) {
			ReportManagerAPI.error(TAG, "setList", e);
			return false;
		}

		// Results come back in the order of ops, which follows smsList. The index advances for
		// every sms, so each insert result lines up with its sms. On a length mismatch no ids are
		// assigned.
		if (opResults != null && opResults.length == smsList.size()) {

			for (NativeSMS sms : smsList) {

				if (sms.isNew()) {

					long id = ContentUris.parseId(opResults[index].uri);
					sms.setNativeId(id);
				}
				index++;
			}

			result = true;
		}
		else {
			ReportManagerAPI.error(TAG, "setList | bad operation result");
		}

		return result;
	}

	/**
	 * Returns a list of SyncPrimaryKey for every sms stored in the native DB,
	 * or null if the provider returned no cursor
	 **/
	public static ArrayList<SyncPrimaryKey> getSyncPrimaryKeys() {

		// Drafts and any type outside Table.SQL_WHERE_VALID are never listed.
		final String SELECTION = Table.SQL_WHERE_VALID;

		// SMS list where we append every sms and return it at the end.
		ArrayList<SyncPrimaryKey> smsKeyList = new ArrayList<SyncPrimaryKey>();

		final String SORT_ORDER = Table.SQL_SORT_ID_ASC;

		Cursor smsCursor = null;

		try {

			// Get the ids of all SMS from the native DB
			smsCursor = sResolver.query(Table.PROVIDER_URI, Table.SQL_COLUMNS_ID_READ_DATE_DATEMODIFIED, SELECTION, null, SORT_ORDER);
			if (smsCursor == null) {
				return null;
			}
			if (smsCursor.moveToFirst()) {

				// Create the capacity to fit an estimation of the number of
				// our native sms
				smsKeyList.ensureCapacity(smsCursor.getCount());

				do {

					// Indexes follow SQL_COLUMNS_ID_READ_DATE_DATEMODIFIED: 0 _id, 1 read, 2 date,
					// 3 delivery date. A null delivery date gives -1, so the sms date wins in the
					// max below.
					long timestamp = smsCursor.getLong(2);

					// Read flag of the sms
					boolean read = 1 == smsCursor.getInt(1);

					// Delivery date from the Sms native DB, in milliseconds
					long modificationTime = -1;
					if (!smsCursor.isNull(3)) {
						modificationTime = smsCursor.getLong(3);
					}

					// Use the latest of the date and the delivery date. Add it
					// to the return list
					smsKeyList.add(new SyncPrimaryKey(smsCursor.getLong(0), Math.max(timestamp, modificationTime), read));

				}
				while (smsCursor.moveToNext());
			}
		}
		catch (OutOfMemoryError e) {

			// Out of memory errors are reported and the keys read so far are
			// returned
			ReportManagerAPI.error(TAG, "getSyncPrimaryKeys", e);
		}
		catch (Exception e) {

			ReportManagerAPI.error(TAG, "getSyncPrimaryKeys", e);
		}
		finally {

			if (smsCursor != null) {
				smsCursor.close();
				smsCursor = null;
			}
		}

		return smsKeyList;
	}

	public static final class SmsDBOperation {

		private Cursor	cursor;

		private SmsDBOperation() {

		}

		public boolean hasNext() {

			// Stays true until queryOperation has read past the last row or prepareBefore got no
			// cursor.
			return (cursor != null);
		}
	}

	/**
	 * Prepares a query on the sms table for the messages before the given
	 * timestamp, newest first. The records are then read in batches with
	 * queryOperation
	 **/
	public static SmsDBOperation prepareBefore(long isBefore, String extraWhere) {

		SmsDBOperation operation = new SmsDBOperation();

		// Only return messages of the valid types before the given timestamp
		String where = Table.SQL_WHERE_BEFORE;

		// Add to the where clause any extra clause if needed
		if (!TextUtils.isEmpty(extraWhere)) {
			where = where + " AND " + extraWhere;
		}

		Cursor smsCursor = null;
		try {

			// Get all sms from the sms provider
			smsCursor = sResolver.query(Table.PROVIDER_URI, Table.SQL_COLUMNS_ALL, where,
					new String[] { String.valueOf(isBefore) }, Table.SQL_SORT_DATE_DESC);
			if (smsCursor != null) {

				operation.cursor = smsCursor;
			}
		}
		catch (Exception e) {

			ReportManagerAPI.error(TAG, "getSince", e);
		}
		finally {

			// On success the cursor now belongs to the operation and is closed by queryOperation
			// once exhausted. It is closed here only when it was not handed over.
			if (smsCursor != null && operation.cursor == null) {
				smsCursor.close();
			}
		}

		return operation;
	}

	/**
	 * Query the operation to get next batch of records
	 **/
	public static ArrayList<NativeSMS> queryOperation(SmsDBOperation operation, int limit) {

		ArrayList<NativeSMS> smsList = new ArrayList<NativeSMS>(limit);

		Cursor cursor = operation.cursor;
		if (cursor != null) {

			try {

				int index = 0;

				// Loop on all the records
				while (index < limit && cursor.moveToNext()) {
					NativeSMS sms = convertToNativeSMS(cursor);
					smsList.add(sms);
					++index;
				}

				// moveToNext past the last row leaves the position equal to the count, which
				// releases the cursor. If exactly the remaining rows were read, the position stays
				// on the last row, and the next call returns an empty list before releasing it.
				if (cursor.getPosition() == cursor.getCount()) {
					operation.cursor = null;
				}
			}
			catch (Exception e) {

				ReportManagerAPI.error(TAG, "getSince", e);
			}
			finally {

				if (cursor != null && operation.cursor == null) {
					cursor.close();
				}
			}
		}
		return smsList;
	}

	/**
	 * Get a limited set of sms after the given time stamp, sorted from olders
	 * to newers
	 **/
	public static ArrayList<NativeSMS> getSince(long sinceThis, String extraWhere, int limit) {

		// SMS list where we append every sms in the first page and return it
		ArrayList<NativeSMS> smsList = new ArrayList<NativeSMS>(limit);

		// Sort so that the oldest sms come first
		final String SORT_ORDER = Table.SQL_SORT_DATE_ASC;

		// Only return messages of the valid types with dates > the given
		// timestamp
		String where = Table.SQL_WHERE_SINCE;

		// Add to the where clause any extra clause if needed
		if (!TextUtils.isEmpty(extraWhere)) {
			where = where + " AND " + extraWhere;
		}

		Cursor smsCursor = null;
		try {

			// Get all sms from the sms provider
			smsCursor = sResolver.query(Table.PROVIDER_URI, Table.SQL_COLUMNS_ALL, where, new String[] { String.valueOf(sinceThis) }, SORT_ORDER);
			if (smsCursor != null) {
				if (smsCursor.moveToFirst()) {
					// The first row is read before the limit is checked. A limit of 0 or less
					// still yields one row when any row matches. Otherwise at most limit rows are
					// returned.
					do {

						NativeSMS sms = convertToNativeSMS(smsCursor);
						smsList.add(sms);

					}
					while (smsCursor.moveToNext() && smsCursor.getPosition() < limit);
				}
			}
		}
		catch (Exception e) {

			ReportManagerAPI.error(TAG, "getSince", e);
		}
		finally {

			if (smsCursor != null) {
				smsCursor.close();
				smsCursor = null;
			}
		}

		return smsList;
	}

	/**
	 * Gets the number of messages on the device for the specified criteria
	 **/
	public static int getCount(String where, String[] args) {

		// Number of matching sms
		int smsCount = 0;

		final String SELECTION = where;
		final String SORT_ORDER = null;

		Cursor smsCursor = null;
		try {

			// Get all sms from the sms provider.
			smsCursor = sResolver.query(Table.PROVIDER_URI, Table.SQL_COLUMNS_ALL, SELECTION, args, SORT_ORDER);
			if (smsCursor != null) {
				// A null selection counts every row of the provider. Errors give 0.
				smsCount = smsCursor.getCount();
			}
		}
		catch (Exception e) {

			ReportManagerAPI.error(TAG, "getCount", e);
			smsCount = 0;
		}
		finally {

			if (smsCursor != null) {
				smsCursor.close();
				smsCursor = null;
			}
		}

		return smsCount;
	}

	/**
	 * Get a list of NativeSMS from the native DB, matching the list of ids
	 **/
	public static ArrayList<NativeSMS> getList(List<Long> smsCompleteKeyList) {

		// List of the sms found
		ArrayList<NativeSMS> smsList = new ArrayList<NativeSMS>(smsCompleteKeyList.size());

		// Get the list of sms ids from the native client database
		Cursor smsCursor = null;
		try {

			// Ids are queried in groups of SQL_WHERE_ID_NUMENTRIES. For example, 23 ids give two
			// full queries of 10 and a last one with 3 ids plus 7 "-1" fillers. Results are sorted
			// by id only within each group, and ids with no row are simply absent. An empty list
			// makes no query.
			String[] argList = new String[Table.SQL_WHERE_ID_NUMENTRIES];
			int index = 0;
			for (Long smsCompleteKey : smsCompleteKeyList) {

				argList[index % Table.SQL_WHERE_ID_NUMENTRIES] = Long.toString(smsCompleteKey);
				index++;

				// Query the provider only when we have filled in enough keys
				if ((index % Table.SQL_WHERE_ID_NUMENTRIES) == 0) {

					smsCursor = sResolver.query(Table.PROVIDER_URI, Table.SQL_COLUMNS_ALL, Table.SQL_WHERE_ID_MULTIPLE, argList, Table.SQL_SORT_ID_ASC);
					if (smsCursor != null) {

						if (smsCursor.moveToFirst()) {
							do {

								NativeSMS sms = convertToNativeSMS(smsCursor);
								smsList.add(sms);

							}
							while (smsCursor.moveToNext());
						}

						smsCursor.close();
						smsCursor = null;
					}
				}
			}

			// Query the provider with the remaining elements not yet processed
			if (index % Table.SQL_WHERE_ID_NUMENTRIES != 0) {

				// Fill in the remaining values with an improbable number
				for (int i = index % Table.SQL_WHERE_ID_NUMENTRIES; i < Table.SQL_WHERE_ID_NUMENTRIES; i++) {
					argList[i] = "-1";
				}

				smsCursor = sResolver.query(Table.PROVIDER_URI, Table.SQL_COLUMNS_ALL, Table.SQL_WHERE_ID_MULTIPLE, argList, Table.SQL_SORT_ID_ASC);
				if (smsCursor != null) {

					if (smsCursor.moveToFirst()) {
						do {

							NativeSMS sms = convertToNativeSMS(smsCursor);
							smsList.add(sms);

						}
						while (smsCursor.moveToNext());
					}
				}
			}

		}
		catch (Exception e) {

			ReportManagerAPI.error(TAG, "getList", e);
		}
		finally {

			if (smsCursor != null) {
				smsCursor.close();
				smsCursor = null;
			}
		}

		return smsList;
	}

	/**
	 * Get the sms from the native DB with id equal to or above the given
	 * param. Sorted by id.
	 **/
	public static ArrayList<NativeSMS> getWithIdAbove(long idAbove, int limit) {

		// SMS list where we append every sms in the first page and return it
		ArrayList<NativeSMS> smsList = new ArrayList<NativeSMS>(limit);

		// Sort by ascending id
		final String SORT_ORDER = Table.SQL_SORT_ID_ASC;

		// Only return messages of the valid types with id >= the given id
		final String SELECTION = Table.SQL_WHERE_ID_ABOVE;

		Cursor smsCursor = null;
		try {

			// Get all sms from the sms provider
			smsCursor = sResolver.query(Table.PROVIDER_URI, Table.SQL_COLUMNS_ALL, SELECTION, new String[] { String.valueOf(idAbove) }, SORT_ORDER);
			if (smsCursor != null) {
				if (smsCursor.moveToFirst()) {
					// Same limit rule as getSince: at least one row when any match. The id bound
					// is inclusive.
					do {

						NativeSMS sms = convertToNativeSMS(smsCursor);
						smsList.add(sms);

					}
					while (smsCursor.moveToNext() && smsCursor.getPosition() < limit);
				}
			}
		}
		catch (Exception e) {

			ReportManagerAPI.error(TAG, "getSince", e);
		}
		finally {

			if (smsCursor != null) {
				smsCursor.close();
				smsCursor = null;
			}
		}

		return smsList;
	}

	/**
	 * Get the sms from the native DB with the given id. If it is not found,
	 * the returned object has a native id of -1
	 **/
	public static NativeSMS getNativeSms(long nativeSmsId) {

		// Initialize with default values, so when we are in error we return an
		// object where all fields will be null or at the initial value
		NativeSMS sms = new NativeSMS();
		// -1 marks "not found or in error" to callers. A missing row returns this empty object.
		sms.setNativeId(-1);

		// Content URI of the sms we are interested in
		Uri uri = ContentUris.appendId(Table.PROVIDER_URI.buildUpon(), nativeSmsId).build();
		Cursor smsCursor = null;
		try {

			// Get the given sms from the SMS Provider
			smsCursor = sResolver.query(uri, Table.SQL_COLUMNS_ALL, null, null, null);
			if (smsCursor != null) {
				if (smsCursor.moveToFirst()) {

					sms = convertToNativeSMS(smsCursor);
				}
			}
		}
		catch (Exception e) {

			ReportManagerAPI.error(TAG, "getNativeSms", e);
		}
		finally {

			if (smsCursor != null) {
				smsCursor.close();
				smsCursor = null;
			}
		}

		return sms;
	}

	public static long getThreadId(long nativeId) {

		// -1 when the sms is not found or in error
		long threadId = -1;

		// Content URI of the sms we are interested in
		Uri uri = ContentUris.appendId(Table.PROVIDER_URI.buildUpon(), nativeId).build();
		Cursor smsCursor = null;
		try {

			// Get the given sms from the SMS Provider
			smsCursor = sResolver.query(uri, new String[] { Table.THREAD_ID }, null, null, null);
			if (smsCursor != null) {
				if (smsCursor.moveToFirst()) {

					threadId = smsCursor.getLong(0);
				}
			}
		}
		catch (Exception e) {

			ReportManagerAPI.error(TAG, "getThreadId", e);
		}
		finally {

			if (smsCursor != null) {
				smsCursor.close();
				smsCursor = null;
			}
		}

		return threadId;
	}

	/**
	 * Delete one SMS object on native DB.
	 **/
	public static void delete(long nativeSmsId) {

		// Content URI of the sms we are interested in
		Uri uri = ContentUris.appendId(Table.PROVIDER_URI.buildUpon(), nativeSmsId).build();
		try {

			// Delete the given SMS from the SMS Provider
			sResolver.delete(uri, null, null);
		}
		catch (Exception e) {

			ReportManagerAPI.error(TAG, "delete", e);
		}

		return;
	}

	/**
	 * Delete a group of SMS conversation from the native DB, the ones related
	 * to the given threadId. Returns the number of deleted rows, or -1 on
	 * error
	 **/
	public static int deleteByThreadId(long threadId) {

		int count = -1;

		// Only sms of the valid types in the thread are deleted. Drafts stay.
		final String SELECTION = Table.SQL_WHERE_TYPE_THREADID;
		try {

			count = sResolver.delete(Table.PROVIDER_URI, SELECTION, new String[] { String.valueOf(threadId) });
		}
		catch (Exception e) {

			ReportManagerAPI.error(TAG, "deleteByThreadId", e);
		}

		return count;
	}

	private static ContentValues convertToContentValues (NativeSMS sms) {
		// Store the status of this sms
		int status = Table.STATUS_NONE;

		// Store the type of the sms
		int type = Table.TYPE_INBOX;

		// Outgoing sms and displayed incoming ones are marked as read
		boolean read = (!sms.isIncoming() || sms.isDisplayed());

		// Store the date for this sms
		long date = sms.getTimestamp();

		// Store the delivery time for this sms
		long deliveryDate = -1L;

		// Incoming sms always go to the inbox with no status. Outgoing ones map DELIVERED to sent
		// and complete, FAILED to the failed box, and any other state to sent with no status.
		if (sms.isIncoming()) {

			type = Table.TYPE_INBOX;
			status = Table.STATUS_NONE;
		}
		else {

			switch (sms.getState()) {

			case DELIVERED:
				type = Table.TYPE_SENT;
				status = Table.STATUS_COMPLETE;
				deliveryDate = sms.getStateTimestamp();
				break;

			case FAILED:
				type = Table.TYPE_FAILED;
				status = Table.STATUS_NONE;
				deliveryDate = sms.getStateTimestamp();
				break;

			default:
				type = Table.TYPE_SENT;
				status = Table.STATUS_NONE;
				break;
			}
		}

		// Store this sms data in a ContentValues object that can be later
		// inserted or updated in the Native SMS native DB
		ContentValues values = new ContentValues(7);

		// Put this sms in the SENT or RECEIVED box depending of if it is an
		// incoming or outgoing sms
		values.put(Table.TYPE, type);
		values.put(Table.STATUS, status);

		// Store the address, date, and body
		values.put(Table.ADDRESS, sms.getPeer());
		values.put(Table.BODY, sms.getContent());
		values.put(Table.DATE, date);

		// Always mark the sms as seen
		values.put(Table.SEEN, 1);

		// Store the read flags
		if (read) {

			// An unread state is never written, so an update leaves the stored read flag
			// unchanged.
			values.put(Table.READ, 1);
		}

		// Store the delivery date if needed
		if (deliveryDate != -1L && Table.USE_DELIVERY_DATE) {

			// Only delivered or failed outgoing sms carry a delivery date, and only when a device
			// delivery column is in use.
			values.put(Table.DELIVERY_DATE, deliveryDate);
		}
		return values;
	}

	/**
	 * Column indexes below follow the order of Table.SQL_COLUMNS_ALL: 0 address, 1 body, 2 date, 3
	 * read, 4 seen, 5 status, 6 type, 7 delivery date, 8 _id. Reordering that array means changing
	 * every index here. Each call also sets a fresh random network id, so two reads of the same
	 * row give different network ids.
	 */
	private static NativeSMS convertToNativeSMS (Cursor smsCursor) {

		NativeSMS sms = new NativeSMS();
		sms.setPeer(smsCursor.getString(0));
		sms.setContent(smsCursor.getString(1));

		// Timestamp of the SMS in milliseconds
		sms.setTimestamp(smsCursor.getLong(2));

		// The state timeStamp is treated when taking into account the status
		sms.setStateTimestamp(smsCursor.getLong(2));

		// Read flag of the sms
		boolean read = (1 == smsCursor.getInt(3));
		sms.setDisplayed(read);

		// We have no id to communicate with the engine for the sms, so we
		// generate one
		sms.setNetworkId(UUID.randomUUID().toString());

		// Get the id in the provider for the sms and keep it for further
		// references
		sms.setNativeId(smsCursor.getLong(8));

		// Determine if the message is an incoming or outgoing sms from the
		// TYPE/STATUS column
		int type = smsCursor.getInt(6);

		// Only inbox rows are incoming. Queued, outbox, sent and failed rows are outgoing.
		sms.setIncoming(type == Table.TYPE_INBOX);
		switch (type) {

		case Table.TYPE_INBOX:
			sms.setState(NativeSMS.State.TRANSFERRED);
			break;

		case Table.TYPE_QUEUED:
			sms.setState(NativeSMS.State.QUEUED);
			break;

		case Table.TYPE_OUTBOX:
			sms.setState(NativeSMS.State.OUTBOX);
			break;

		case Table.TYPE_SENT:
			// A status of STATUS_FAILED or above means failed. Pending, none and any other value
			// below it count as transferred.
			final int status = smsCursor.getInt(5);
			if (status == Table.STATUS_COMPLETE) {
				sms.setState(NativeSMS.State.DELIVERED);
			}
			else if (status >= Table.STATUS_FAILED) {
				sms.setState(NativeSMS.State.FAILED);
			}
			else {
				sms.setState(NativeSMS.State.TRANSFERRED);
			}
			break;

		case Table.TYPE_FAILED:
			sms.setState(NativeSMS.State.FAILED);
			break;

		// Any other type, drafts included, keeps the state of a new NativeSMS.
		default:
			break;
		}

		// State timestamp is the delivery date if it is present, below the
		// upper bound and later than the sms date
		if (!smsCursor.isNull(7)) {
			Long stateTs = smsCursor.getLong(7);
			// The upper bound equals Long.MAX_VALUE / 1000, truncated. A delivery date at or above
			// it, or not later than the sms date, is ignored, and the state timestamp keeps the
			// sms date.
			if (stateTs < 9223372036854775L && stateTs > sms.getTimestamp()) {
				sms.setStateTimestamp(stateTs);
			}
		}
		return sms;
	}

	private static final class Table implements BaseColumns {

		static final Uri	PROVIDER_URI            = Uri.parse("content://sms");

		static final String	DATE                    = "date";
		static final String	READ                    = "read";
		static final String	SEEN                    = "seen";
		static final String	TYPE                    = "type";
		static final String	STATUS                  = "status";
		static final String	ADDRESS                 = "address";
		static final String	BODY                    = "body";
		static final String	PROTOCOL                = "protocol";
		static final String	THREAD_ID               = "thread_id";

		// Status values of interest
		static final int	STATUS_NONE             = -1;
		static final int	STATUS_COMPLETE         = 0;
		static final int	STATUS_PENDING          = 32;
		static final int	STATUS_FAILED           = 64;

		static final int	TYPE_ALL                = 0;
		static final int	TYPE_INBOX              = 1;
		static final int	TYPE_SENT               = 2;
		static final int	TYPE_DRAFT              = 3;
		static final int	TYPE_OUTBOX             = 4;
		static final int	TYPE_FAILED             = 5; // for failed outgoing
														// messages
		static final int	TYPE_QUEUED             = 6; // for messages
														// to send
														// later

		// Where clause to match every sms of interest
		static final String	SQL_WHERE_VALID         = TYPE + " IN (" + TYPE_INBOX + "," + TYPE_SENT + "," + TYPE_FAILED + "," + TYPE_QUEUED + ","
															+ TYPE_OUTBOX + ")";

		static final String	SQL_WHERE_TYPE_THREADID = SQL_WHERE_VALID + " AND " + THREAD_ID + "=?";

		static final String	SQL_WHERE_BEFORE        = SQL_WHERE_VALID + " AND " + DATE + " < ?";
		static final String	SQL_WHERE_SINCE         = SQL_WHERE_VALID + " AND " + DATE + " > ?";

		/**
		 * Must equal the number of "?" placeholders in SQL_WHERE_ID_MULTIPLE, since getList always
		 * passes exactly this many arguments.
		 */
		static final int	SQL_WHERE_ID_NUMENTRIES = 10;
		static final String	SQL_WHERE_ID_ABOVE      = SQL_WHERE_VALID + " AND " + _ID + " >= ?";
		static final String	SQL_WHERE_ID_LOWERTHAN  = SQL_WHERE_VALID + " AND " + _ID + " < ?";
		static final String	SQL_WHERE_ID_MULTIPLE   = _ID + " IN (?,?,?,?,?,?,?,?,?,?)";

		static final String	SQL_SORT_DATE_ASC       = DATE + " ASC";
		static final String	SQL_SORT_DATE_DESC      = DATE + " DESC";
		static final String	SQL_SORT_ID_ASC         = _ID + " ASC";
		static final String	SQL_SORT_ID_DESC        = _ID + " DESC";

		// Delivery date retrieved
		static final String	DELIVERY_DATE;
		static final boolean USE_DELIVERY_DATE;

		static {
			// This block must stay above the column arrays. Static initializers run in textual
			// order, and the arrays read DELIVERY_DATE.
			String column = findDeliveryColumnForDevice();
			String delivery;
			boolean useDeliveryDate;
			boolean deliveryDateOK = true;
			if (TextUtils.isEmpty(column)) {
				ReportManagerAPI.warn(TAG, "static | device not found");
				deliveryDateOK = false;
			}
			else if (!Table.columnExists(column)) {
				ReportManagerAPI.error(TAG, "static | defined column not found | column=" + column);
				deliveryDateOK = false;
			}

			// Fall back to the date column when no usable delivery column exists
			if (!deliveryDateOK) {
				// With no usable delivery column, the "date" column is read twice. Nothing is
				// written to it, because USE_DELIVERY_DATE is false.
				delivery = "date";
				useDeliveryDate = false;
			}
			else {
				delivery = column;
				useDeliveryDate = true;
			}
			DELIVERY_DATE = delivery;
			USE_DELIVERY_DATE = useDeliveryDate;
			ReportManagerAPI.debug(TAG, "static | column=" + DELIVERY_DATE + ", useColumn=" + useDeliveryDate);
		}

		// Description of columns to retrieve for SMS table
		static final String SQL_COLUMNS_BASE[] = new String[] {ADDRESS, BODY, DATE,
																READ, SEEN, STATUS,
																TYPE, DELIVERY_DATE};

		static final String SQL_COLUMNS_ALL[] = new String[] {ADDRESS, BODY, DATE,
																READ, SEEN, STATUS,
																TYPE, DELIVERY_DATE,
																_ID};

		static final String SQL_COLUMNS_ID_READ_DATE_DATEMODIFIED[] = new String[] {_ID, READ, DATE, DELIVERY_DATE};

		static boolean columnExists(String columnName) {

			if (TextUtils.isEmpty(columnName)) {
				return false;
			}

			boolean result = false;
			Cursor c = null;
			try {
				// The selection matches no row, so only the column names are read.
				c = COMLib.getContext().getContentResolver().query(PROVIDER_URI, null, "0 <> 0", null, null);
				if (c != null) {
					String[] columnNames = c.getColumnNames();
					ArrayList<String> columnList = new ArrayList<String>(columnNames.length);
					Collections.addAll(columnList, columnNames);
					result = columnList.contains(columnName);
				}

			} catch (Exception e) {
				ReportManagerAPI.error(TAG, "columnExists", e);
			} finally {
				if (c != null) {
					c.close();
					c = null;
				}
			}

			return result;
		}



		/**
		 * The device key is manufacturer-model-release, lowercased, with spaces turned into
		 * dashes. For example, "Foo", "X 2" and "9" give "foo-x-2-9". Returns null when the asset
		 * cannot be read or no entry matches.
		 */
		private static String findDeliveryColumnForDevice() {

			// Read the device configuration
			String manufacturer = Build.MANUFACTURER.replace(' ', '-').toLowerCase();
			String model = Build.MODEL.replace(' ', '-').toLowerCase();
			String os = Build.VERSION.RELEASE.replace(' ', '-').toLowerCase();
			String device = manufacturer + "-" + model + "-" + os;

			String value = null;
			String key = null;
			String found = null;
			String foundValue = null;
			InputStream is = null;
			try {

				// Read the asset mapping devices to their delivery date column
				is = COMLib.getContext().getAssets().open("comlib/smsdb.xml");
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(is, "UTF-8");

				// Parse the file and keep the longest matching entry
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("entry".equals(parser.getName())) {

							// Only keep entries of this manufacturer that refine
							// the last match
							key = parser.getAttributeValue(null, "key");
							// An entry counts only if its key starts with the manufacturer and,
							// after a first match, with the last matched key. Broader entries must
							// therefore come before narrower ones in the asset, or they are
							// skipped.
							if (key != null
									&& key.startsWith(manufacturer)
									&& (found == null || key.startsWith(found))
									) {
								value = null;
							}
							else {
								value = null;
								key = null;
							}
						}
						break;

					case XmlPullParser.END_TAG:
						if (key != null) {
							if ("entry".equals(parser.getName())) {
								// Exact match on the device
								if (key.equals(device)) {
									// An exact device match ends the parse at once. Otherwise the
									// last refining entry wins.
									return value;
								}
								found = key;
								foundValue = value;
							}
						}
						break;

					case XmlPullParser.TEXT:
						if (key != null) {
							value = parser.getText();
						}
						break;
					}

					eventType = parser.next();
				}
			}
			catch (Exception e) {

				ReportManagerAPI.error(TAG, "findDeliveryColumnForDevice", e);
				return null;
			}
			finally {

				if (is != null) {
					try {
						is.close();
					}
					catch (Exception ignored) {
					}
				}
			}

			if (found == null) {
				ReportManagerAPI.debug(TAG, "findDeliveryColumnForDevice | device not found | device=" + device);
				value = null;
			}
			else {
				ReportManagerAPI.debug(TAG, "findDeliveryColumnForDevice | device found | device=" + found + ", column=" + foundValue);
				value = foundValue;
			}
			return value;
		}

	}
}
