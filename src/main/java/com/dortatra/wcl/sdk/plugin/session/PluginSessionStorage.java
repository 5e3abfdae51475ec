/*
 * Keeps plugin sessions in an SQLite table through PluginSessionDbHelper and reads them back as
 * SessionInfo objects. open() must run first; until it does, every public data method throws
 * PluginDatabaseException because the database field is still null. storeSession inserts or
 * overwrites by session id. User ids are reduced to the username part of a URI before storage and
 * before lookup by contact, so both sides compare the same form. Notification handling is a
 * two-step loop: getSessionsWithoutNotification returns rows whose notified text is "false", and
 * updateNotifiedSessions then marks the open ones as notified and deletes the closed ones.
 */
package com.dortatra.wcl.sdk.plugin.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.URI;

import java.util.ArrayList;
import java.util.List;

public class PluginSessionStorage {
	private static final String TAG = "PluginSessionStorage";
	private static final String DATABASE_NAME = "plugin_sessions.db";

	private SQLiteDatabase database;
	private PluginSessionDbHelper dbHelper;

	/**
	 * The projection used by every query. The readers look columns up by name, so the order here
	 * does not affect them.
	 */
	private String[] allColumns = { 
			   PluginSessionDbHelper.COLUMN_SESSION_ID, 
			   PluginSessionDbHelper.COLUMN_USER_ID, 
			   PluginSessionDbHelper.COLUMN_TITLE, 
			   PluginSessionDbHelper.COLUMN_SUBTITLE,
			   PluginSessionDbHelper.COLUMN_MIMETYPE, 
			   PluginSessionDbHelper.COLUMN_NOTIFIED,
			   PluginSessionDbHelper.COLUMN_CLOSED};

	/**
	 * Only builds the helper; no database file is opened or created until open() is called.
	 */
	public PluginSessionStorage(Context context) {

		dbHelper = new PluginSessionDbHelper(context, DATABASE_NAME);
	}

	public void open() {
		// On first use this runs the helper's onCreate to make the table. It also sets the field
		// that every data method checks before touching the database.
		database = dbHelper.getWritableDatabase();		
	}

	public void close() {
		dbHelper.close();
	}
	/**
	 * Stores a plugin Session into the database.
	 * @param sessionId
	 * @param userId
	 * @param title
	 * @param content
	 * @param mimeType
	 * @param wasNotified
	 * @param wasClosed
	 * @throws PluginDatabaseException
	 */
	public void storeSession(String sessionId, String userId, String title, String content, String mimeType, boolean wasNotified, boolean wasClosed) throws PluginDatabaseException{
		if(database == null){
			throw new PluginDatabaseException("Plugin database not initialized");	
		}
		// This separate lookup is what keeps one row per id, since the schema does not enforce it.
		// A known id is routed to updateSession, which rewrites every column except the id.
		if (sessionExists(sessionId)) {
	    	updateSession(sessionId, userId, title, content, mimeType, wasNotified, wasClosed);
	    } else {
			// The placeholder positions 1 to 7 follow this column list, and the bindString calls
			// below must use the same order.
			String sSQL = "insert into " +
					PluginSessionDbHelper.TABLE_PLUGIN_SESSIONS + "(" +
					PluginSessionDbHelper.COLUMN_SESSION_ID	+","+
					PluginSessionDbHelper.COLUMN_USER_ID	+","+
					PluginSessionDbHelper.COLUMN_TITLE		+","+
					PluginSessionDbHelper.COLUMN_SUBTITLE	+","+
					PluginSessionDbHelper.COLUMN_MIMETYPE	+","+
					PluginSessionDbHelper.COLUMN_NOTIFIED	+","+
					PluginSessionDbHelper.COLUMN_CLOSED     +
					") values (?,?,?,?,?,?,?)";
			SQLiteStatement statement = null;
			try {
				// The single insert runs in a transaction. setTransactionSuccessful is reached
				// only if execute succeeds, so otherwise endTransaction rolls it back. The
				// exception is only logged, so the caller gets no sign that the insert failed.
				database.beginTransaction();
				statement = database.compileStatement(sSQL);
				statement.bindString(1, sessionId);
				// Stores only the URI username. updateSession and getContactPluginSessions apply
				// the same conversion so lookups match. bindString rejects null with
				// IllegalArgumentException, so a null title, content or mime type ends in the
				// catch block with no row written.
				statement.bindString(2, new URI(userId).getUsername());
				statement.bindString(3, title);
				statement.bindString(4, content);
				statement.bindString(5, mimeType);
				statement.bindString(6, String.valueOf(wasNotified));
				// A newly stored session is never marked as closed
				statement.bindString(7, String.valueOf(false));
				statement.execute();
				database.setTransactionSuccessful();
			} catch (Exception e) {
				ReportManagerAPI.log(LogLevel.LL_ERROR,  TAG, "Error saving list: " + e);
			} finally {
				// The compiled statement is released before the transaction ends, on both the
				// success and failure paths.
				if (statement != null) statement.close();
				database.endTransaction();
			}
	    }
	}
	/**
	 * Updates session information
	 * @param sessionId
	 * @param userId
	 * @param title
	 * @param content
	 * @param mimeType
	 * @param wasNotified
	 * @param wasClosed
	 * @throws PluginDatabaseException
	 */
	public void updateSession(String sessionId, String userId, String title, String content, String mimeType, boolean wasNotified, boolean wasClosed) throws PluginDatabaseException{
		if(database == null){
			throw new PluginDatabaseException("Plugin database not initialized");	
		}
		String where = PluginSessionDbHelper.COLUMN_SESSION_ID + " = ?";
		ContentValues updateValues = new ContentValues();
		// Uses the same username reduction as storeSession so rewritten rows still match
		// getContactPluginSessions lookups.
		String jid = new URI(userId).getUsername();
		
		updateValues.put(PluginSessionDbHelper.COLUMN_USER_ID, jid);
		updateValues.put(PluginSessionDbHelper.COLUMN_TITLE, title);
		updateValues.put(PluginSessionDbHelper.COLUMN_SUBTITLE, content);
		updateValues.put(PluginSessionDbHelper.COLUMN_MIMETYPE, mimeType);
        updateValues.put(PluginSessionDbHelper.COLUMN_NOTIFIED, String.valueOf(wasNotified));
        // Unlike storeSession, this writes the caller's wasClosed value, so an existing session
        // can be marked closed here.
        updateValues.put(PluginSessionDbHelper.COLUMN_CLOSED, String.valueOf(wasClosed));

		// If no row has this id, nothing changes, and the affected-row count is not checked.
		database.update(PluginSessionDbHelper.TABLE_PLUGIN_SESSIONS, updateValues, where, new String[]{String.valueOf(sessionId)});
	}
	/**
	 * Update the notification status of a session
	 * @param sessionId
	 * @throws PluginDatabaseException
	 */
	public void updateSessionNotification(String sessionId) throws PluginDatabaseException{
		if(database == null){
			throw new PluginDatabaseException("Plugin database not initialized");
		}
		String where = PluginSessionDbHelper.COLUMN_SESSION_ID + " = ?";
		ContentValues updateValues = new ContentValues();
        // Writes the string "true", which takes the row out of the "notified = 'false'" filter in
        // getSessionsWithoutNotification.
        updateValues.put(PluginSessionDbHelper.COLUMN_NOTIFIED, String.valueOf(true));


		database.update(PluginSessionDbHelper.TABLE_PLUGIN_SESSIONS, updateValues,	where, new String[]{String.valueOf(sessionId)});
	}
	/**
	 * Removes plugin sessions from database. 
	 * @param sessionId
	 * @throws PluginDatabaseException
	 */
	public void removeSession(String sessionId) throws PluginDatabaseException{
		if(database == null){
			throw new PluginDatabaseException("Plugin database not initialized");
		}
		String where = PluginSessionDbHelper.COLUMN_SESSION_ID + " = ?";
		
		// Removes every row carrying this id; an unknown id deletes nothing and raises no error.
		database.delete(PluginSessionDbHelper.TABLE_PLUGIN_SESSIONS, where, new String[]{String.valueOf(sessionId)});

	}

	/**
	 * Returns the sessions whose stored user id equals the username part of jid, with the closed
	 * flag read from its column. The notified flag is not read.
	 */
	public List<SessionInfo> getContactPluginSessions(String jid) throws PluginDatabaseException{
		if(database == null){
			throw new PluginDatabaseException("Plugin database not initialized");	
		}
		List<SessionInfo> sessions = new ArrayList<>();
		String sortOrder = null;
		// jid goes through the same URI username reduction that storeSession and updateSession
		// apply before writing.
		Cursor cursor = database.query(PluginSessionDbHelper.TABLE_PLUGIN_SESSIONS, allColumns, PluginSessionDbHelper.COLUMN_USER_ID + " = ?",
				new String[]{String.valueOf(new URI(jid).getUsername())}, null, null, sortOrder);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {					
                    // Column indexes are resolved once by name before the loop, rather than on
                    // every row.
                    int sessionIdIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_SESSION_ID);
                    int userIdIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_USER_ID);
                    int titleIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_TITLE);
                    int subtitleIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_SUBTITLE);
                    int mimeTypeIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_MIMETYPE);
					int closedIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_CLOSED);										
					do {
                        String sessionId =cursor.getString(sessionIdIndex);
                        String senderId =cursor.getString(userIdIndex);
                        String title = cursor.getString(titleIndex);
                        String content = cursor.getString(subtitleIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
						// Boolean.parseBoolean yields true only for "true", ignoring case. Any
						// other text, or null, reads as false.
						boolean wasClosed = Boolean.parseBoolean(cursor.getString(closedIndex));
                        SessionInfo session = new SessionInfo(sessionId, senderId, title, content, mimeType, wasClosed);
                        sessions.add(session);
                    } while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "Error retrieving AllPluginSessions: " + e);
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return sessions;
	}
	/**
	 * Retrieves a List of PluginSession
	 * @return
	 * @throws PluginDatabaseException
	 */
	public List<SessionInfo> getAllPluginSessions() throws PluginDatabaseException{
		if(database == null){
			throw new PluginDatabaseException("Plugin database not initialized");	
		}
		List<SessionInfo> sessions = new ArrayList<>();
		String sortOrder = null;
		Cursor cursor = database.query(PluginSessionDbHelper.TABLE_PLUGIN_SESSIONS, allColumns, null, null, null, null, sortOrder);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int sessionIdIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_SESSION_ID);
					int userIdIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_USER_ID);
					int titleIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_TITLE);
					int subtitleIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_SUBTITLE);
					int mimeTypeIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_MIMETYPE);
					do {
						String sessionId =cursor.getString(sessionIdIndex);
						String senderId =cursor.getString(userIdIndex);
						String title = cursor.getString(titleIndex);
						String content = cursor.getString(subtitleIndex);
						String mimeType = cursor.getString(mimeTypeIndex);
						SessionInfo session = new SessionInfo(sessionId, senderId, title, content, mimeType);
						sessions.add(session);
                    } while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "Error retrieving AllPluginSessions: " + e);
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return sessions;
	}
	private boolean sessionExists(String sessionId) throws PluginDatabaseException{
		if(database == null){
			throw new PluginDatabaseException("Plugin database not initialized");	
		}
		String where = PluginSessionDbHelper.COLUMN_SESSION_ID + " = ?";	
		boolean contains = false;
		// Reads all columns just to test whether any row matches; moveToFirst is true when at
		// least one row has this id.
		Cursor cursor = database.query(PluginSessionDbHelper.TABLE_PLUGIN_SESSIONS, allColumns, where, new String[]{String.valueOf(sessionId)}, null, null, null);
		// A null cursor is treated the same as no matching row.
		if(cursor == null){
			
			contains = false;
		} else {
			contains = cursor.moveToFirst();
			cursor.close();
		}
		
		return contains;
	}

	public List<SessionInfo> getSessionsWithoutNotification() throws PluginDatabaseException {
		if(database == null){
			throw new PluginDatabaseException("Plugin database not initialized");
		}
		List<SessionInfo> sessions = new ArrayList<>();
		String sortOrder = null;
		// The filter compares the stored text with the literal 'false'. Rows inserted with
		// wasNotified false match until updateSessionNotification writes "true" over them.
		Cursor cursor = database.query(PluginSessionDbHelper.TABLE_PLUGIN_SESSIONS, allColumns,
				PluginSessionDbHelper.COLUMN_NOTIFIED + " = '" + String.valueOf(false) + "'",
				null, null, null, sortOrder);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int sessionIdIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_SESSION_ID);
					int userIdIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_USER_ID);
					int titleIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_TITLE);
					int subtitleIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_SUBTITLE);
					int mimeTypeIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_MIMETYPE);
					int closedIndex = cursor.getColumnIndex(PluginSessionDbHelper.COLUMN_CLOSED);
					do {
						String sessionId =cursor.getString(sessionIdIndex);
						String senderId =cursor.getString(userIdIndex);
						String title = cursor.getString(titleIndex);
						String content = cursor.getString(subtitleIndex);
						String mimeType = cursor.getString(mimeTypeIndex);
						boolean wasClosed = Boolean.parseBoolean(cursor.getString(closedIndex));
						SessionInfo session = new SessionInfo(sessionId, senderId, title, content, mimeType, wasClosed);
						sessions.add(session);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "Error retrieving AllPluginSessions: " + e);
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return sessions;
	}

	/**
	 * Update the sessions notified
	 * @param sessions
	 */
	public void updateNotifiedSessions(List<SessionInfo> sessions) throws PluginDatabaseException {

        // Sorts sessions by their closed flag, then marks the open ones as notified, then deletes
        // the closed ones. There is no database check here, but each called method throws
        // PluginDatabaseException when open() has not run. There is no transaction, so an
        // exception partway leaves the earlier updates and deletes in place. An empty list does
        // nothing.
        List<SessionInfo> updatePendingForClosed = new ArrayList<>();
        List<SessionInfo> deletePendingForClosed = new ArrayList<>();
		for (SessionInfo session : sessions) {
			// For sessions from getSessionsWithoutNotification, this flag comes from the stored
			// closed column.
			if (session.wasClosed()) {
				deletePendingForClosed.add(session);
			} else {
				updatePendingForClosed.add(session);
			}
		}

		for (SessionInfo session : updatePendingForClosed) {
			updateSessionNotification(session.getSessionId());
		}

		for (SessionInfo session : deletePendingForClosed) {
			removeSession(session.getSessionId());
		}

	}
}
