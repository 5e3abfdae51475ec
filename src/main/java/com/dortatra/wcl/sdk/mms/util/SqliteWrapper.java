package com.dortatra.wcl.sdk.mms.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import obfuscated.ApnQuery;

/**
 * Queries of the platform's message stores that give null instead of throwing when a store fails.
 */
public final class SqliteWrapper {

    private SqliteWrapper() {
    }

    public static Cursor query(Context context, ContentResolver resolver, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return ApnQuery.query(context, resolver, uri, projection, selection, selectionArgs, sortOrder);
    }
}
