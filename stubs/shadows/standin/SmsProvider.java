package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the system's telephony SMS store (content://sms, Telephony.Sms) that the device
 * provides and Robolectric does not: one table of messages with their folder (type), thread per
 * address, and the folder URIs content://sms/inbox, /sent, /draft, /outbox, /failed, /queued, with
 * content://sms/ID for one message. Register it with Robolectric.setupContentProvider(SmsProvider.class, "sms").
 */
public class SmsProvider extends ContentProvider {

	private static final List<String> FOLDERS = Arrays.asList("all", "inbox", "sent", "draft", "outbox", "failed", "queued");

	private SQLiteOpenHelper helper;

	/** An SQLite database in memory made by the statements given, as each of the phone's providers keeps its data. */
	static SQLiteOpenHelper inMemory(Context context, String... create) {
		return new SQLiteOpenHelper(context, null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String statement : create) {
					db.execSQL(statement);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	@Override
	public boolean onCreate() {
		helper = inMemory(getContext(),
				"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
						+ " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
						+ " seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER,"
						+ " subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)");
		return true;
	}

	/** The where clause of {@code uri} (folder and/or id) joined with {@code selection}; adds its arguments. */
	private static String where(Uri uri, String selection, List<String> args) {
		List<String> parts = new ArrayList<String>();
		for (String segment : uri.getPathSegments()) {
			int folder = FOLDERS.indexOf(segment);
			if (folder > 0) {
				parts.add("type=" + folder);
			} else if (TextUtils.isDigitsOnly(segment)) {
				parts.add("_id=?");
				args.add(segment);
			}
		}
		if (!TextUtils.isEmpty(selection)) {
			parts.add("(" + selection + ")");
		}
		return parts.isEmpty() ? null : TextUtils.join(" AND ", parts);
	}

	static String[] args(List<String> uriArgs, String[] selectionArgs) {
		List<String> all = new ArrayList<String>(uriArgs);
		if (selectionArgs != null) {
			all.addAll(Arrays.asList(selectionArgs));
		}
		return all.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> uriArgs = new ArrayList<String>();
		String where = where(uri, selection, uriArgs);
		Cursor cursor = helper.getReadableDatabase().query("sms", projection, where, args(uriArgs, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/sms";
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues initial) {
		ContentValues values = new ContentValues(initial);
		List<String> segments = uri.getPathSegments();
		int folder = segments.isEmpty() ? 0 : FOLDERS.indexOf(segments.get(0));
		if (folder > 0) {
			values.put("type", folder);
		} else if (!values.containsKey("type")) {
			values.put("type", 1);
		}
		if (!values.containsKey("date")) {
			values.put("date", System.currentTimeMillis());
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (!values.containsKey("thread_id")) {
			long thread = 1;
			try (Cursor c = db.rawQuery("SELECT thread_id FROM sms WHERE address=? UNION ALL SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms",
					new String[] {values.getAsString("address") == null ? "" : values.getAsString("address")})) {
				if (c.moveToFirst()) {
					thread = c.getLong(0);
				}
			}
			values.put("thread_id", thread);
		}
		long id = db.insert("sms", null, values);
		if (id < 0) {
			return null;
		}
		Uri row = ContentUris.withAppendedId(Uri.parse("content://sms"), id);
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> uriArgs = new ArrayList<String>();
		int n = helper.getWritableDatabase().update("sms", values, where(uri, selection, uriArgs), args(uriArgs, selectionArgs));
		if (n > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> uriArgs = new ArrayList<String>();
		int n = helper.getWritableDatabase().delete("sms", where(uri, selection, uriArgs), args(uriArgs, selectionArgs));
		if (n > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}
}
