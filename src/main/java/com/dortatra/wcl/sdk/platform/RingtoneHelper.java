/*
 * Finds the ringtone for a caller: it looks up the contact matching the phone number, uses that
 * contact's custom ringtone if set, and otherwise uses the system default ringtone Uri.
 * getRingtoneFilePath then turns that Uri into a filesystem path when it can.
 */
package com.dortatra.wcl.sdk.platform;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;

class RingtoneHelper {

    public static Uri getRingtoneUri(Context context, String phoneNumber) {

        String ringtoneUriString = null;
        // define the columns I want the query to return
        final Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        // The projection has the custom-ringtone column only, which is why column index 0 is read
        // below.
        final Cursor cursor = context.getContentResolver().query(lookupUri,
                new String[] { PhoneLookup.CUSTOM_RINGTONE }, null, null, null);

        // if the query returns 1 or more results
        // return the Uri for the first one.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching contact is used; if its custom-ringtone column is null,
                // the default ringtone is used even if later matches have one.
                ringtoneUriString = cursor.getString(0);
            }
            cursor.close();
        }

        // The default-ringtone lookup can itself yield null, which getFilePathFromUri handles by
        // returning null.
        return (ringtoneUriString != null)
                ? Uri.parse(ringtoneUriString)
                : RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
    }

    public static String getRingtoneFilePath(Context context, String phoneNumber) {
        Uri ringtoneUri = getRingtoneUri(context, phoneNumber);
        return getFilePathFromUri(context, ringtoneUri);
    }

    private static String getFilePathFromUri(Context context, Uri ringtoneUri) {
        String ringtonePath = null;

        // A null Uri gives a null scheme, so neither branch matches and the path stays null.
        final String scheme = (ringtoneUri != null) ? ringtoneUri.getScheme() : null;
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            ringtonePath = ringtoneUri.getPath();
        }
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme) && MediaStore.AUTHORITY.equals(ringtoneUri.getAuthority())) {
            final String[] projection = { MediaStore.Audio.Media.DATA };
            final Cursor cursor = context.getContentResolver().query(ringtoneUri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ringtonePath = cursor.getString(0);
                }
                cursor.close();
            }
        }

        return ringtonePath;
    }

    /**
     * Private constructor: the class exposes only static helpers.
     */
    private RingtoneHelper() {}
}
