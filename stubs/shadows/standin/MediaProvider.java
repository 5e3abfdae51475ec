package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Shadows;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Stands in for the phone's media store (MediaStore, authority media), which Robolectric lacks, with
 * what the app's callers use: the images, videos and sounds of a volume (content://media/VOLUME/images/media,
 * /video/media, /audio/media, /file, each with /ID for one item) with their file path, name, type, dates, size,
 * orientation and place; query, insert, update, delete; an item's file is read from its URI. SQLite in memory.
 */
public class MediaProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = SmsProvider.inMemory(getContext(),
                "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT NOT NULL,"
                        + " media_type INTEGER NOT NULL DEFAULT 0, _data TEXT, _display_name TEXT, title TEXT,"
                        + " mime_type TEXT, _size INTEGER, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
                        + " orientation INTEGER DEFAULT 0, width INTEGER, height INTEGER, duration INTEGER,"
                        + " latitude DOUBLE, longitude DOUBLE, description TEXT, bucket_display_name TEXT)");
        return true;
    }

    /** The volume, media type (null for all files) and id (or null) that {@code uri} names. */
    private static String[] target(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 2) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        String type;
        switch (path.get(1)) {
            case "images":
                type = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                break;
            case "video":
                type = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                break;
            case "audio":
                type = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
                break;
            case "file":
                type = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        String last = path.get(path.size() - 1);
        return new String[]{path.get(0), type, TextUtils.isDigitsOnly(last) ? last : null};
    }

    private static String where(String[] target, String selection) {
        String where = "volume=?" + (target[1] != null ? " AND media_type=?" : "") + (target[2] != null ? " AND _id=?" : "");
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private static String[] args(String[] target, String[] selectionArgs) {
        String[] own = target[1] == null ? new String[]{target[0]} : new String[]{target[0], target[1]};
        if (target[2] != null) {
            own = DatabaseUtils.appendSelectionArgs(own, new String[]{target[2]});
        }
        return selectionArgs == null ? own : DatabaseUtils.appendSelectionArgs(own, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        Cursor cursor = helper.getReadableDatabase().query("files", projection, where(target, selection),
                args(target, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] target = target(uri);
        ContentValues row = new ContentValues(values);
        row.put("volume", target[0]);
        if (target[1] != null) {
            row.put("media_type", Integer.parseInt(target[1]));
        }
        long now = System.currentTimeMillis() / 1000;
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, now);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, now);
        }
        long id = helper.getWritableDatabase().insertOrThrow("files", null, row);
        Uri inserted = ContentUris.withAppendedId(uri, id);
        // the item's URI opens the file of its row, through the resolver's stream (see MmsProvider.partData)
        Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(inserted, () -> {
            try (Cursor c = query(inserted, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                return c.moveToFirst() && c.getString(0) != null ? new FileInputStream(c.getString(0)) : null;
            } catch (FileNotFoundException e) {
                return null;
            }
        });
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        int count = helper.getWritableDatabase().update("files", values, where(target, selection), args(target, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        int count = helper.getWritableDatabase().delete("files", where(target, selection), args(target, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String[] target = target(uri);
        if (target[2] == null) {
            return null;
        }
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
