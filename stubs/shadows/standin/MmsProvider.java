package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the system's telephony MMS store (content://mms, Telephony.Mms) that the device
 * provides and Robolectric does not: the messages (pdu, with their box msg_box and a thread per
 * address), their addresses (content://mms/ID/addr) and parts (content://mms/ID/part, and
 * content://mms/part/ID whose data is a file, _data). The boxes are
 * content://mms/inbox, /sent, /drafts, /outbox, with content://mms/ID for one message. Register it
 * with Robolectric.setupContentProvider(MmsProvider.class, "mms").
 */
public class MmsProvider extends ContentProvider {

	private static final List<String> BOXES = Arrays.asList("all", "inbox", "sent", "drafts", "outbox");

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = SmsProvider.inMemory(getContext(),
				"CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
						+ " msg_box INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, m_type INTEGER, v INTEGER,"
						+ " tr_id TEXT, m_id TEXT, ct_t TEXT, ct_l TEXT, m_cls TEXT, sub TEXT, sub_cs INTEGER, m_size INTEGER,"
						+ " exp INTEGER, pri INTEGER, rr INTEGER, d_rpt INTEGER, resp_st INTEGER, st INTEGER, read_status INTEGER)",
				"CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT,"
						+ " type INTEGER, charset INTEGER)",
				"CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, ct TEXT, name TEXT,"
						+ " fn TEXT, cid TEXT, cl TEXT, chset INTEGER, text TEXT, _data TEXT)");
		return true;
	}

	/** The table {@code uri} names and its where clause (box, message or part id) joined with {@code selection}. */
	private static String[] where(Uri uri, String selection, List<String> args) {
		List<String> segments = uri.getPathSegments();
		List<String> parts = new ArrayList<String>();
		String table = "pdu";
		int n = segments.size();
		if (n > 0 && "part".equals(segments.get(0))) {
			table = "part";
			if (n > 1) {
				parts.add("_id=?");
				args.add(segments.get(1));
			}
		} else if (n > 1 && ("addr".equals(segments.get(n - 1)) || "part".equals(segments.get(n - 1)))) {
			table = segments.get(n - 1);
			parts.add(("addr".equals(table) ? "msg_id" : "mid") + "=?");
			args.add(segments.get(n - 2));
		} else {
			for (String segment : segments) {
				int box = BOXES.indexOf(segment);
				if (box > 0) {
					parts.add("msg_box=" + box);
				} else if (TextUtils.isDigitsOnly(segment)) {
					parts.add("_id=?");
					args.add(segment);
				}
			}
		}
		if (!TextUtils.isEmpty(selection)) {
			parts.add("(" + selection + ")");
		}
		return new String[] {table, parts.isEmpty() ? null : TextUtils.join(" AND ", parts)};
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> uriArgs = new ArrayList<String>();
		String[] where = where(uri, selection, uriArgs);
		Cursor cursor = helper.getReadableDatabase().query(where[0], projection, where[1], SmsProvider.args(uriArgs, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/mms";
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues initial) {
		ContentValues values = new ContentValues(initial);
		List<String> uriArgs = new ArrayList<String>();
		String table = where(uri, null, uriArgs)[0];
		SQLiteDatabase db = helper.getWritableDatabase();
		Uri row;
		if ("pdu".equals(table)) {
			List<String> segments = uri.getPathSegments();
			int box = segments.isEmpty() ? 0 : BOXES.indexOf(segments.get(0));
			if (box > 0) {
				values.put("msg_box", box);
			} else if (!values.containsKey("msg_box")) {
				values.put("msg_box", 1);
			}
			if (!values.containsKey("date")) {
				values.put("date", System.currentTimeMillis() / 1000);
			}
			row = Uri.parse("content://mms/" + db.insert("pdu", null, values));
		} else if ("addr".equals(table)) {
			values.put("msg_id", uriArgs.get(0));
			// the message's thread is the one of its address, a new one for a new address
			db.execSQL("UPDATE pdu SET thread_id = IFNULL((SELECT p.thread_id FROM pdu p JOIN addr a ON a.msg_id = p._id"
					+ " WHERE a.address = ? AND p.thread_id IS NOT NULL), (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM pdu))"
					+ " WHERE _id = ? AND thread_id IS NULL", new Object[] {values.getAsString("address"), uriArgs.get(0)});
			row = Uri.parse("content://mms/" + uriArgs.get(0) + "/addr/" + db.insert("addr", null, values));
		} else {
			values.put("mid", uriArgs.get(0));
			long id = db.insert("part", null, values);
			row = Uri.parse("content://mms/part/" + id);
			if (values.get("text") == null) {
				File file = new File(getContext().getDir("parts", 0), "PART_" + id);
				ContentValues data = new ContentValues(1);
				data.put("_data", file.getPath());
				db.update("part", data, "_id=?", new String[] {String.valueOf(id)});
				partData(row, file);
			}
		}
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	/**
	 * The data of part {@code uri} is its file, read and written through the resolver's streams: the
	 * resolver of Robolectric takes them from the provider this way, as it cannot close the file
	 * descriptors that openFile would give on this JVM.
	 */
	private void partData(Uri uri, final File file) {
		ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
		resolver.registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				return null;
			}
		});
		resolver.registerOutputStreamSupplier(uri, () -> {
			try {
				return new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				return null;
			}
		});
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> uriArgs = new ArrayList<String>();
		String[] where = where(uri, selection, uriArgs);
		int n = helper.getWritableDatabase().update(where[0], values, where[1], SmsProvider.args(uriArgs, selectionArgs));
		if (n > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> uriArgs = new ArrayList<String>();
		String[] where = where(uri, selection, uriArgs);
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] args = SmsProvider.args(uriArgs, selectionArgs);
		if ("pdu".equals(where[0])) {
			// a message goes with its addresses and parts
			String ids = "SELECT _id FROM pdu" + (where[1] == null ? "" : " WHERE " + where[1]);
			db.delete("addr", "msg_id IN (" + ids + ")", args);
			db.delete("part", "mid IN (" + ids + ")", args);
		}
		int n = db.delete(where[0], where[1], args);
		if (n > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}
}
