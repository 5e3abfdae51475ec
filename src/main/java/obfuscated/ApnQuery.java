package obfuscated;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Queries and updates of the platform's message stores that log a failing store instead of throwing.
 */
public final class ApnQuery {
    private static final String TAG = "ApnQuery";

    private ApnQuery() {
    }

    /** The rows asked for, or null when the store cannot be read. */
    public static Cursor query(Context context, ContentResolver resolver, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLiteException | SecurityException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "query failed: " + uri, e);
            return null;
        }
    }

    /** Rows changed, or -1 when the store cannot be written. */
    public static int update(Context context, ContentResolver resolver, Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
        try {
            return resolver.update(uri, values, where, selectionArgs);
        } catch (SQLiteException | SecurityException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "update failed: " + uri, e);
            return -1;
        }
    }
}
