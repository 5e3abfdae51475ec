package standin;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's contacts provider (ContactsContract, authority com.android.contacts),
 * which Robolectric lacks, with what the app's callers use: contacts (by id and by lookup key, with
 * their photo), raw contacts, data rows (all, phones, emails), phone lookup by number and
 * aggregation exceptions; query, insert, update, delete and applyBatch. Each raw contact makes a
 * contact of its own (AGGREGATION_MODE_DISABLED: none), joined or split only by aggregation
 * exceptions; the contact's name is its raw contacts' structured name, else organization, phone or
 * e-mail. A delete marks raw contacts deleted unless the caller is a sync adapter. SQLite in memory.
 */
public class ContactsProvider extends ContentProvider {

    private static final String RAW = "raw_contacts r JOIN data d ON d.raw_contact_id=r._id";
    /** A column of the contact c taken from the first matching data row of its live raw contacts. */
    private static final String FIRST = "(SELECT d.data1 FROM " + RAW + " WHERE r.contact_id=c._id AND r.deleted=0"
            + " AND d.mimetype='%s' AND d.data1 IS NOT NULL ORDER BY r._id, d._id LIMIT 1)";

    private SQLiteOpenHelper helper;
    private boolean inBatch;

    @Override
    public boolean onCreate() {
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= 14; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        helper = SmsProvider.inMemory(getContext(),
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT)",
                "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
                        + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                        + " aggregation_mode INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0,"
                        + " custom_ringtone TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                        + " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0"
                        + data + ", data15 BLOB, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
                "CREATE TRIGGER data_updated AFTER UPDATE OF data1, data2, data3, data15 ON data BEGIN"
                        + " UPDATE data SET data_version=OLD.data_version+1 WHERE _id=OLD._id; END",
                "CREATE TABLE agg_exceptions (type INTEGER NOT NULL, raw_contact_id1 INTEGER NOT NULL,"
                        + " raw_contact_id2 INTEGER NOT NULL, UNIQUE (raw_contact_id1, raw_contact_id2))",
                // computed columns are CAST to their type, so that they compare with the string
                // arguments callers bind as the provider's typed columns do
                "CREATE VIEW view_contacts AS SELECT c._id AS _id, c.starred AS starred,"
                        + " c.custom_ringtone AS custom_ringtone,"
                        + " (SELECT group_concat('r' || r._id, '.') FROM raw_contacts r WHERE r.contact_id=c._id"
                        + " AND r.deleted=0) AS lookup,"
                        + " coalesce(" + String.format(FIRST, StructuredName.CONTENT_ITEM_TYPE) + ", "
                        + String.format(FIRST, Organization.CONTENT_ITEM_TYPE) + ", "
                        + String.format(FIRST, Phone.CONTENT_ITEM_TYPE) + ", "
                        + String.format(FIRST, Email.CONTENT_ITEM_TYPE) + ") AS display_name,"
                        + " CAST(EXISTS (SELECT 1 FROM " + RAW + " WHERE r.contact_id=c._id AND r.deleted=0"
                        + " AND d.mimetype='" + Phone.CONTENT_ITEM_TYPE + "') AS INTEGER) AS has_phone_number,"
                        + " CAST(1 AS INTEGER) AS in_visible_group,"
                        + " CAST((SELECT d._id FROM " + RAW + " WHERE r.contact_id=c._id AND r.deleted=0 AND d.mimetype='"
                        + Photo.CONTENT_ITEM_TYPE + "' AND d.data15 IS NOT NULL LIMIT 1) AS INTEGER) AS photo_id"
                        + " FROM contacts c",
                "CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id,"
                        + " r.account_name AS account_name, r.account_type AS account_type, r.sourceid AS sourceid,"
                        + " c.lookup AS lookup, c.display_name AS display_name, c.starred AS starred,"
                        + " c.custom_ringtone AS custom_ringtone, c.has_phone_number AS has_phone_number,"
                        + " c.in_visible_group AS in_visible_group, c.photo_id AS photo_id"
                        + " FROM data d JOIN raw_contacts r ON d.raw_contact_id=r._id"
                        + " LEFT JOIN view_contacts c ON c._id=r.contact_id WHERE r.deleted=0");
        return true;
    }

    /** The path of {@code uri} after the authority, e.g. [contacts, lookup, KEY, 5]. */
    private static List<String> path(Uri uri) {
        return uri.getPathSegments();
    }

    private static boolean isId(String segment) {
        return TextUtils.isDigitsOnly(segment) && !segment.isEmpty();
    }

    /** The data mimetype a data URI (data, data/phones, data/emails) is limited to, or null. */
    private static String kind(List<String> path) {
        if (path.size() > 1 && "phones".equals(path.get(1))) {
            return Phone.CONTENT_ITEM_TYPE;
        }
        if (path.size() > 1 && "emails".equals(path.get(1))) {
            return Email.CONTENT_ITEM_TYPE;
        }
        return null;
    }

    /** {@code selection} with {@code clause} ANDed on; {@link #args} puts the clause's arguments first. */
    private static String and(String clause, String selection) {
        return TextUtils.isEmpty(selection) ? clause : clause + " AND (" + selection + ")";
    }

    private static String[] args(String[] selectionArgs, String... clauseArgs) {
        return selectionArgs == null ? clauseArgs : DatabaseUtils.appendSelectionArgs(clauseArgs, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> path = path(uri);
        String last = path.isEmpty() ? "" : path.get(path.size() - 1);
        String table;
        switch (path.isEmpty() ? "" : path.get(0)) {
            case "contacts":
                table = "view_contacts";
                if (path.size() == 3 && "photo".equals(last)) {
                    table = "view_data";
                    selection = and("contact_id=? AND mimetype=?", selection);
                    selectionArgs = args(selectionArgs, path.get(1), Photo.CONTENT_ITEM_TYPE);
                } else if (path.size() > 1 && "lookup".equals(path.get(1))) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, String.valueOf(lookup(db, path)));
                } else if (path.size() == 2 && isId(last)) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, last);
                }
                break;
            case "raw_contacts":
                table = "raw_contacts";
                if (path.size() == 2 && isId(last)) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, last);
                }
                break;
            case "data":
                table = "view_data";
                if (kind(path) != null) {
                    selection = and("mimetype=?", selection);
                    selectionArgs = args(selectionArgs, kind(path));
                }
                if (isId(last)) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, last);
                }
                break;
            case "phone_lookup":
                return phoneLookup(db, path.size() > 1 ? last : "", projection, selection, selectionArgs, sortOrder);
            case "aggregation_exceptions":
                table = "agg_exceptions";
                break;
            default:
                return null;
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** One row a contact having a phone number that matches {@code number}, as PhoneLookup gives. */
    private Cursor phoneLookup(SQLiteDatabase db, String number, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        List<String> ids = new ArrayList<String>();
        StringBuilder in = new StringBuilder();
        try (Cursor phones = db.query("view_data", new String[]{"_id", "data1"}, "mimetype=? AND contact_id IS NOT NULL",
                new String[]{Phone.CONTENT_ITEM_TYPE}, null, null, "_id")) {
            while (phones.moveToNext()) {
                if (PhoneNumberUtils.compare(number, phones.getString(1))) {
                    in.append(ids.isEmpty() ? "?" : ", ?");
                    ids.add(phones.getString(0));
                }
            }
        }
        String lookup = "SELECT contact_id AS _id, lookup, display_name, starred, custom_ringtone, has_phone_number,"
                + " in_visible_group, photo_id, data1 AS number, data2 AS type, data3 AS label, _id AS data_id"
                + " FROM view_data WHERE _id IN (" + in + ") GROUP BY contact_id";
        return db.query("(" + lookup + ")", projection, selection, args(selectionArgs, ids.toArray(new String[0])),
                null, null, sortOrder);
    }

    /** The contact a lookup URI (contacts/lookup/KEY[/ID]) names: the one holding its raw contacts, or -1. */
    private static long lookup(SQLiteDatabase db, List<String> path) {
        long id = path.size() > 3 && isId(path.get(3)) ? Long.parseLong(path.get(3)) : -1;
        long found = -1;
        for (String key : path.size() > 2 ? path.get(2).split("\\.") : new String[0]) {
            if (key.length() < 2 || !isId(key.substring(1))) {
                continue;
            }
            long contact = contactOf(db, Long.parseLong(key.substring(1)));
            if (contact == id) {
                return id;
            }
            if (found == -1) {
                found = contact;
            }
        }
        return found;
    }

    private static long contactOf(SQLiteDatabase db, long rawContactId) {
        try (Cursor c = db.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id=? AND deleted=0 AND contact_id IS NOT NULL",
                new String[]{String.valueOf(rawContactId)})) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Override
    public String getType(Uri uri) {
        List<String> path = path(uri);
        boolean item = !path.isEmpty() && isId(path.get(path.size() - 1));
        switch (path.isEmpty() ? "" : path.get(0)) {
            case "contacts":
                return item || path.size() > 2 ? Contacts.CONTENT_ITEM_TYPE : Contacts.CONTENT_TYPE;
            case "raw_contacts":
                return item ? RawContacts.CONTENT_ITEM_TYPE : RawContacts.CONTENT_TYPE;
            case "data":
                if (kind(path) != null) {
                    return Phone.CONTENT_ITEM_TYPE.equals(kind(path))
                            ? (item ? Phone.CONTENT_ITEM_TYPE : Phone.CONTENT_TYPE)
                            : (item ? Email.CONTENT_ITEM_TYPE : Email.CONTENT_TYPE);
                }
                if (item) {
                    try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT mimetype FROM data WHERE _id=?",
                            new String[]{path.get(path.size() - 1)})) {
                        return c.moveToFirst() ? c.getString(0) : null;
                    }
                }
                return Data.CONTENT_TYPE;
            case "phone_lookup":
                return PhoneLookup.CONTENT_TYPE;
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> path = path(uri);
        Uri inserted;
        switch (path.isEmpty() ? "" : path.get(0)) {
            case "raw_contacts": {
                ContentValues row = new ContentValues(values);
                if (row.getAsInteger(RawContacts.AGGREGATION_MODE) == null
                        || row.getAsInteger(RawContacts.AGGREGATION_MODE) != RawContacts.AGGREGATION_MODE_DISABLED) {
                    row.put(RawContacts.CONTACT_ID, db.insert("contacts", "custom_ringtone", new ContentValues()));
                }
                inserted = ContentUris.withAppendedId(RawContacts.CONTENT_URI, db.insertOrThrow("raw_contacts", null, row));
                String lookup = "r" + ContentUris.parseId(inserted);
                org.robolectric.Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(
                        Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, lookup), () -> vcard(lookup));
                break;
            }
            case "data": {
                ContentValues row = new ContentValues(values);
                if (kind(path) != null) {
                    row.put(Data.MIMETYPE, kind(path));
                }
                inserted = ContentUris.withAppendedId(Data.CONTENT_URI, db.insertOrThrow("data", null, row));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        changed();
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> path = path(uri);
        String last = path.isEmpty() ? "" : path.get(path.size() - 1);
        int count;
        switch (path.isEmpty() ? "" : path.get(0)) {
            case "contacts":
                if (path.size() == 2 && isId(last)) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, last);
                }
                count = db.update("contacts", values, selection, selectionArgs);
                break;
            case "raw_contacts":
                if (path.size() == 2 && isId(last)) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, last);
                }
                count = db.update("raw_contacts", values, selection, selectionArgs);
                break;
            case "data":
                if (kind(path) != null) {
                    selection = and("mimetype=?", selection);
                    selectionArgs = args(selectionArgs, kind(path));
                }
                if (isId(last)) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, last);
                }
                count = db.update("data", values, selection, selectionArgs);
                break;
            case "aggregation_exceptions":
                count = aggregationException(db, values.getAsInteger(AggregationExceptions.TYPE),
                        values.getAsLong(AggregationExceptions.RAW_CONTACT_ID1),
                        values.getAsLong(AggregationExceptions.RAW_CONTACT_ID2));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        if (count > 0) {
            changed();
        }
        return count;
    }

    /** Joins or splits the contacts of two raw contacts as the exception says, and keeps it. */
    private static int aggregationException(SQLiteDatabase db, int type, long raw1, long raw2) {
        db.delete("agg_exceptions", "raw_contact_id1=? AND raw_contact_id2=?",
                new String[]{String.valueOf(raw1), String.valueOf(raw2)});
        if (type == AggregationExceptions.TYPE_AUTOMATIC) {
            return 1;
        }
        ContentValues exception = new ContentValues();
        exception.put(AggregationExceptions.TYPE, type);
        exception.put(AggregationExceptions.RAW_CONTACT_ID1, raw1);
        exception.put(AggregationExceptions.RAW_CONTACT_ID2, raw2);
        db.insert("agg_exceptions", null, exception);
        long contact1 = contactOf(db, raw1);
        long contact2 = contactOf(db, raw2);
        if (contact1 == -1 || contact2 == -1) {
            return 1;
        }
        String[] both = {String.valueOf(contact1), String.valueOf(contact2)};
        if (type == AggregationExceptions.TYPE_KEEP_TOGETHER && contact1 != contact2) {
            db.execSQL("UPDATE contacts SET starred=(SELECT max(starred) FROM contacts WHERE _id IN (?, ?)) WHERE _id=?",
                    new Object[]{contact1, contact2, contact1});
            db.execSQL("UPDATE raw_contacts SET contact_id=? WHERE contact_id=?", new Object[]{contact1, contact2});
            db.delete("contacts", "_id=?", new String[]{both[1]});
        } else if (type == AggregationExceptions.TYPE_KEEP_SEPARATE && contact1 == contact2) {
            long own = db.insert("contacts", "custom_ringtone", new ContentValues());
            db.execSQL("UPDATE raw_contacts SET contact_id=? WHERE _id=?", new Object[]{own, raw2});
        }
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> path = path(uri);
        String last = path.isEmpty() ? "" : path.get(path.size() - 1);
        boolean syncAdapter = uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false);
        int count;
        switch (path.isEmpty() ? "" : path.get(0)) {
            case "contacts": {
                if (path.size() > 1 && "lookup".equals(path.get(1))) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, String.valueOf(lookup(db, path)));
                } else if (path.size() == 2 && isId(last)) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, last);
                }
                List<String> contacts = ids(db, "view_contacts", selection, selectionArgs);
                for (String contact : contacts) {
                    for (String raw : ids(db, "raw_contacts", "contact_id=? AND deleted=0", new String[]{contact})) {
                        deleteRawContact(db, raw, syncAdapter);
                    }
                }
                count = contacts.size();
                break;
            }
            case "raw_contacts": {
                if (path.size() == 2 && isId(last)) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, last);
                }
                List<String> raws = ids(db, "raw_contacts", selection, selectionArgs);
                for (String raw : raws) {
                    deleteRawContact(db, raw, syncAdapter);
                }
                count = raws.size();
                break;
            }
            case "data":
                if (kind(path) != null) {
                    selection = and("mimetype=?", selection);
                    selectionArgs = args(selectionArgs, kind(path));
                }
                if (isId(last)) {
                    selection = and("_id=?", selection);
                    selectionArgs = args(selectionArgs, last);
                }
                count = db.delete("data", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        if (count > 0) {
            changed();
        }
        return count;
    }

    private static List<String> ids(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        List<String> ids = new ArrayList<String>();
        try (Cursor c = db.query(table, new String[]{"_id"}, selection, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    /**
     * A user's delete marks the raw contact deleted, for its sync adapter to remove; the sync
     * adapter's removes it with its data. Either way it leaves its contact, which goes with its last one.
     */
    private static void deleteRawContact(SQLiteDatabase db, String raw, boolean syncAdapter) {
        String[] id = {raw};
        long contact = contactOf(db, Long.parseLong(raw));
        if (syncAdapter) {
            db.delete("data", "raw_contact_id=?", id);
            db.delete("agg_exceptions", "raw_contact_id1=? OR raw_contact_id2=?", new String[]{raw, raw});
            db.delete("raw_contacts", "_id=?", id);
        } else {
            db.execSQL("UPDATE raw_contacts SET deleted=1, dirty=1, contact_id=NULL WHERE _id=?", id);
        }
        if (contact != -1) {
            db.execSQL("DELETE FROM contacts WHERE _id=? AND NOT EXISTS (SELECT 1 FROM raw_contacts WHERE contact_id=?)",
                    new Object[]{contact, contact});
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        inBatch = true;
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            inBatch = false;
            db.endTransaction();
            changed();
        }
    }

    /**
     * The vCard a contacts app shares of a contact (contacts/as_vcard/KEY, KEY r and the id of one of its raw
     * contacts, as a part of its lookup key): its name, numbers and e-mails. Served as the resolver's stream
     * (see MmsProvider.partData: openFile's descriptors can't be closed on this JVM).
     */
    private java.io.InputStream vcard(String lookup) {
        StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        try (Cursor rows = helper.getReadableDatabase().query(true, "view_data", new String[]{"mimetype", "data1", "data2", "data3"},
                "contact_id=(SELECT contact_id FROM raw_contacts WHERE _id=?)", new String[]{lookup.substring(1)}, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (StructuredName.CONTENT_ITEM_TYPE.equals(rows.getString(0)) && card.indexOf("\nFN:") < 0) {
                    card.append("N:").append(TextUtils.isEmpty(rows.getString(3)) ? "" : rows.getString(3)).append(';')
                            .append(TextUtils.isEmpty(rows.getString(2)) ? "" : rows.getString(2)).append(";;;\r\n")
                            .append("FN:").append(rows.getString(1)).append("\r\n");
                } else if (Phone.CONTENT_ITEM_TYPE.equals(rows.getString(0))) {
                    card.append("TEL:").append(rows.getString(1)).append("\r\n");
                } else if (Email.CONTENT_ITEM_TYPE.equals(rows.getString(0))) {
                    card.append("EMAIL:").append(rows.getString(1)).append("\r\n");
                }
            }
        }
        return new java.io.ByteArrayInputStream(card.append("END:VCARD\r\n").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Tells the observers of the contacts as the phone does: the whole authority changed. Robolectric's
     * resolver doesn't pass that on to observers of a URI below it, so the data URI the app watches is told too.
     */
    private void changed() {
        if (!inBatch) {
            getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
            getContext().getContentResolver().notifyChange(Data.CONTENT_URI, null);
        }
    }
}
