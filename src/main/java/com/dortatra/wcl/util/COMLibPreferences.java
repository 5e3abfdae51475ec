package com.dortatra.wcl.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class that stores and loads the WMC Shared Preferences
 * 
 */
public final class COMLibPreferences {

	/**
	 * Shared Preferences keys
	 * 
	 */
	public static String PREFERENCES_LAST_USER_DATABASE = "last_user_database";
	/**
	 * These strings are the stored key names; changing one leaves values saved under the old name
	 * unreachable.
	 */
	public static String PREFERENCES_APP_IMSI = "app_imsi";
	public static String PREFERENCES_APP_SIMOPERATOR = "app_simoperator";
	public static String PREFERENCES_LAST_IMSI = "last_imsi";
	public static String PREFERENCES_LAST_SIMOPERATOR = "last_simoperator";
	public static String PREFERENCES_LAST_NETWORKOPERATOR = "last_networkoperator";
	public static String PREFERENCES_REQUESTED_IMSI = "last_requested_imsi";

	// Notification information
	public final static String PREFERENCES_NOTIFICATION_TOKEN = "notification_token";
	public final static String PREFERENCES_NOTIFICATION_TAG = "notification_tag";
	public final static String PREFERENCES_NOTIFICATION_VERSION = "notification_version";

	// SMS/MMS synchronization information
	public final static String PREFERENCES_MMS_LAST_SYNC = "mms_last_synch";
	public final static String PREFERENCES_SMS_LAST_SYNC = "sms_last_synch";

	// Call synchronization information
	public final static String PREFERENCES_CALL_LAST_SYNC = "call_last_synch";

	/**
	 * Renaming the file loses every stored value.
	 */
	public final static String SHARED_PREFERENCES_FILENAME = "wmc_shared_preferences";

	/**
	 * Returns the Shared Preferences file
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(SHARED_PREFERENCES_FILENAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns a shared preferences editor
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	/**
	 * Gets a String from the Shared Preferences file
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getString(Context context, String key,
			String defaultMsg) {
		return getPreferences(context).getString(key, defaultMsg);
	}

	/**
	 * Gets an integer from the Shared Preferences file
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getInt(Context context, String key, int defaultMsg) {
		// Returned when the key is missing or holds a value of another type.
		int value = defaultMsg;
		try {
			value = getPreferences(context).getInt(key, defaultMsg);
		} catch (ClassCastException e) {
			// Stored value has another type.
			// Make sure any previously stored value is removed.
			SharedPreferences.Editor editor = getEditor(context);
			editor.remove(key);
			editor.commit();
			putInt(context, key, value);
		}
		return value;
	}

	/**
	 * Saves an integer in the Shared Preferences file
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(key, value);
		// commit writes to disk before returning, so calling this on the main thread blocks on
		// I/O.
		editor.commit();
	}

	/**
	 * Gets a long from the Shared Preferences file
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static long getLong(Context context, String key, long defaultMsg) {
		long value = defaultMsg;
		try {
			value = getPreferences(context).getLong(key, defaultMsg);
		} catch (ClassCastException e) {
			// Stored value has another type.
			// Make sure any previously stored value is removed.
			SharedPreferences.Editor editor = getEditor(context);
			editor.remove(key);
			editor.commit();
			putLong(context, key, value);
		}
		return value;
	}

	/**
	 * Saves an long in the Shared Preferences file
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Saves a String in the Shared Preferences file
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Saves a boolean in the Shared Preferences file
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Gets a boolean from the Shared Preferences file
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	/**
	 * Removes the value associated with key, if any, from the shared preferences
	 * file.
	 * 
	 * @param context
	 * @param key
	 */
	public static void remove(Context context, String key) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.remove(key);
		editor.commit();
	}
}
