/*
 * Static accessors that read and write the app's key-value preferences, each pairing a fixed key
 * with a default. The default comes from a literal, from SettingsManager configuration, from
 * operator MCC/MNC settings or from another module. Every read and write goes through getPrefs,
 * which returns SecurePreferences once it reports migration and the private
 * "wmc_shared_preferences" file otherwise, so all accessors share one store. Enum settings are
 * persisted as ordinals and rebuilt by indexing values(). Many setters write first and then call
 * AppSettingsHandler.notifySettingChanged, so the change is stored before listeners hear of it.
 */
package com.calmetra.wmc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.mms.module.MmsModule;
import com.dortatra.wcl.sdk.platform.MccMncSettings;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.dortatra.wcl.sdk.platform.entities.MccMncItem;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactsCompat;
import com.calmetra.wmc.components.FontUtils;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.upgradesystem.AppUpgradeManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obfuscated.AppModuleManager;
import obfuscated.CallUtils;
import obfuscated.ImageCache;
import obfuscated.OpacityConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accessors for the application's shared preferences.
 */
public final class AppPreferences
{
    /**
     * Captured once, when the class is first loaded, and used by roughly the second half of the
     * accessors; the others fetch WmcApplication.getContext() on each call, and both kinds reach
     * storage only through getPrefs.
     */
    private final static Context appContext = WmcApplication.getContext();

    /**
     * Get the SharedPreferences for our application
     *
     * @param context Context
     * @return SharedPreferences
     */
    private static SharedPreferences getPrefs(Context context)
    {
        // The migration check runs on every call, so once SecurePreferences reports migrated, all
        // later reads and writes switch to it with no change in callers. The context argument is
        // then ignored.
        if (SecurePreferences.INSTANCE.isMigrated())
            return SecurePreferences.INSTANCE;
        // MODE_PRIVATE keeps the file to this app. The platform caches the instance per file name
        // within the process, so opening it on each call does not reread the file each time.
        return context.getSharedPreferences("wmc_shared_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Get a shared preferences editor for our application
     *
     * @param context Context
     * @return Editor
     */
    private static SharedPreferences.Editor getEditor(Context context)
    {
        // Each call creates a separate editor, and nothing is stored until apply or commit runs on
        // it. Several keys that must change together therefore have to share one editor, as in
        // clearAppUpgrade.
        return getPrefs(context).edit();
    }

    /**
     * Get a string value from preferences
     *
     * @param context Context
     * @param key String
     * @param defValue String
     * @return String
     */
    public static String getString(Context context, String key, String defValue)
    {
        // Returns defValue only when the key is absent. Unlike getInt and getLong there is no type
        // recovery here, so a non-string stored under the key makes the platform store throw
        // ClassCastException.
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * Get an int value from preferences
     *
     * @param context Context
     * @param key String
     * @param defValue int
     * @return Integer
     */
    private static int getInt(Context context, String key, int defValue)
    {
        // Type mismatches are repaired rather than passed on: if the key holds a non-int, the
        // store throws ClassCastException and the catch below resets the key.
        try {
            return getPrefs(context).getInt(key, defValue);
        } catch (ClassCastException e) {
            // The removal is applied through its own editor before putInt opens another. Apply
            // calls take effect in the order they are made, so the removal lands first and the int
            // written next replaces it.
            SharedPreferences.Editor editor = getEditor(context);
            editor.remove(key);
            editor.apply();
            // Writing the default back means the next read finds an int and takes the normal path.
            // For example, a string under "first_run" is replaced by -1, and isFirstRun then
            // reports true.
            putInt(context, key, defValue);
            return defValue;
        }
    }

    /**
     * Save an int value to preferences
     *
     * @param context Context
     * @param key String
     * @param value int
     */
    private static void putInt(Context context, String key, int value)
    {
        SharedPreferences.Editor editor = getEditor(context);
        // apply() writes to disk in the background. Callers do not wait for that write, and no
        // failure is reported to them.
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Save an float value to preferences
     *
     * @param context Context
     * @param key String
     * @param value float
     */
    private static void putFloat(Context context, String key, float value)
    {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Get a float value from preferences
     *
     * @param context Context
     * @param key String
     * @param defValue float
     * @return Float
     */
    private static float getFloat(Context context, String key, float defValue)
    {
        // No ClassCastException recovery here, unlike getInt and getLong, so a non-float under the
        // key propagates the exception to getFontSize or getLastLocation.
        return getPrefs(context).getFloat(key, defValue);
    }

    /**
     * Get a string set value from preferences
     *
     * @param context Context
     * @param key     String
     * @return the stored set, or null if there is none
     */
    private static Set<String> getStringSet(Context context, String key)
    {
        // Gives null rather than an empty set when the key is absent. getPendingPreloadedPackages
        // and getWelcomeWizardPagesShown pass that null straight through to their callers.
        return getPrefs(context).getStringSet(key, null);
    }

    /**
     * Save a string value to preferences
     *
     * @param context Context
     * @param key String
     * @param value String
     */
    public static void putString(Context context, String key, String value)
    {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Save a boolean value to preferences
     *
     * @param context Context
     * @param key String
     * @param value boolean
     */
    public static void putBoolean(Context context, String key, boolean value)
    {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Get a boolean value from preferences
     *
     * @param context Context
     * @param key String
     * @param defValue boolean
     * @return Boolean
     */
    public static boolean getBoolean(Context context, String key, boolean defValue)
    {
        // No type recovery: a non-boolean under the key throws ClassCastException to the caller.
        return getPrefs(context).getBoolean(key, defValue);
    }

    /**
     * Get a long value from preferences
     *
     * @param context Context
     * @param key String
     * @param defValue long
     * @return Long
     */
    public static long getLong(Context context, String key, long defValue)
    {
        try {
            // Same recovery as getInt: a value of another type is removed, defValue is stored as a
            // long and returned. For example, an int left under "first_run_timestamp" becomes -1.
            return getPrefs(context).getLong(key, defValue);
        } catch (ClassCastException e) {
            SharedPreferences.Editor editor = getEditor(context);
            editor.remove(key);
            editor.apply();
            putLong(context, key, defValue);
            return defValue;
        }
    }

    /**
     * Save a long value to preferences
     *
     * @param context Context
     * @param key String
     * @param value long
     */
    public static void putLong(Context context, String key, long value)
    {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Save a string set value to preferences
     *
     * @param context Context
     * @param key     String
     * @param value   Set of strings
     */
    private static void putStringSet(Context context, String key, Set<String> value)
    {
        SharedPreferences.Editor editor = getEditor(context);
        // Stores the set passed in. getStringSet later returns whatever the store holds for the
        // key, or null if none.
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * place json map to shared prefs
     */
    private static void putJsonMap(Context context, Map<String, Boolean> myObj, String key)
    {

        // Serializes the whole map as one JSON object string, so the full map is replaced on each
        // call rather than merged with the entries already stored.
        String myJsonObject = new JSONObject(myObj).toString();
        SharedPreferences.Editor prefsPrivateEditor = getEditor(context);
        // commit() is synchronous, unlike the apply() used elsewhere, so the calling thread waits
        // for two disk writes: the removal, then the new string.
        prefsPrivateEditor.remove(key).commit();
        prefsPrivateEditor.putString(key, myJsonObject);
        prefsPrivateEditor.commit();
    }

    /**
     * get json map from the shared prefs
     */
    private static Map<String, Boolean> getJsonMap(Context context, String key)
    {

        Map<String, Boolean> myObj = new HashMap<String, Boolean>();

        try {
            // An absent key reads as an empty JSON object, so a first read parses to an empty map
            // instead of throwing.
            String myJsonObject = getPrefs(context).getString(key, new JSONObject().toString());

            JSONObject json = new JSONObject(myJsonObject);

            Iterator<?> keys = json.keys();

            while (keys.hasNext()) {
                String mapKey = (String) keys.next();
                // Each value is cast to Boolean. A non-boolean value throws ClassCastException,
                // which the catch below handles, so the loop stops and the map is returned with
                // only the entries copied before it.
                myObj.put(mapKey, (Boolean) json.get(mapKey));
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON, is logged and the partial map is returned.
            // The method never returns null.
            ReportManagerAPI.warn("Preferences", "Error while loading map from shared preference. Reason:" + e.getLocalizedMessage());
        }

        return myObj;
    }

    /**
     * Check if SharedPreferences contains a specific  key
     *
     * @param context
     * @param key     String
     * @return true if the key is present
     */
    public static boolean contains(Context context, String key)
    {
        // Tells a key that was never written apart from one that holds its default value;
        // getDefaultCallApp relies on this difference.
        return getPrefs(context).contains(key);
    }

    /**
     * Remove a value from the SharedPreferences
     *
     * @param context
     * @param key     String
     */
    private static void remove(Context context, String key)
    {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(key);
        editor.apply();
    }

    public static void setReceivedFilesFolder(String folder)
    {
        putString(WmcApplication.getContext(), "preference_received_files_folder", folder);
    }

    public static String getReceivedFilesFolder()
    {
        // A null result means no folder has been chosen, since no other default is supplied.
        return getString(WmcApplication.getContext(), "preference_received_files_folder", null);
    }

    public static void setSentFilesFolder(String folder)
    {
        putString(WmcApplication.getContext(), "preference_sent_files_folder", folder);
    }

    public static String getSentFilesFolder()
    {
        return getString(WmcApplication.getContext(), "preference_sent_files_folder", null);
    }

    /**
     * Is it first time the app is running after an installation
     * (or after removing application data)
     *
     * @return True is it first run, False otherwise
     */
    public static boolean isFirstRun()
    {
        // The key reads -1 only if it was never written or was reset by getInt's recovery.
        // setFirstRun stores 1 or 0, so after any call to it this returns false, even after
        // setFirstRun(true).
        return getInt(WmcApplication.getContext(), "first_run", -1) == -1;
    }

    /**
     * Store the first run flag
     *
     * @param firstRun
     */
    public static void setFirstRun(boolean firstRun)
    {
        // Both true and false store a value other than -1, so either one ends the first-run state
        // reported by isFirstRun.
        putInt(WmcApplication.getContext(), "first_run", firstRun ? 1 : 0);
    }

    public static boolean isShowAllContacts()
    {
        return getBoolean(WmcApplication.getContext(), "show_all_contacts", true);
    }

    public static String getChatLastSeen(Context context)
    {
        return getString(context, "chat_last_seen", null);
    }

    public static void setChatLastSeen(Context context, URI moid)
    {
        // A null URI removes the key rather than storing text, so getChatLastSeen then returns its
        // null default.
        if (moid != null) {
            putString(context, "chat_last_seen", moid.toString());
        } else {
            clearChatLastSeen(context);
        }
    }

    public static void clearChatLastSeen(Context context)
    {
        remove(context, "chat_last_seen");
    }

    public static void setLastActiveShown(boolean enable)
    {
        // The value is written before the notification, so a listener that reads it back through
        // this class gets the new value.
        putBoolean(WmcApplication.getContext(), "setting_show_last_active", enable);
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_USELASTACTIVEENABLED, enable);
    }

    public static boolean isLastActiveShown()
    {
        return getBoolean(WmcApplication.getContext(), "setting_show_last_active", true);
    }

    public static void setPreviewInNotification(boolean enable)
    {
        putBoolean(WmcApplication.getContext(), "setting_display_preview_in_notification", enable);
    }

    public static boolean isPreviewInNotification()
    {
        return getBoolean(WmcApplication.getContext(), "setting_display_preview_in_notification", true);
    }

    public static ChatEnums.SmsSendMode getSmsInputMode()
    {
        ChatEnums.SmsSendMode inputMode;
        int cachedOption = getInt(appContext, "setting_sms_input_mode_auto", -1);
        // -1 marks "never set". Any stored ordinal at or past the end of SmsSendMode is treated
        // the same way, so a bad stored value falls back to configuration instead of throwing an
        // index error.
        if (cachedOption == -1 || cachedOption >= ChatEnums.SmsSendMode.values().length) {
            // User has not set a preference for SMS send mode, let's see if a configuration is present
            int configurationOption = SettingsManager.getInstance().getIntSetting("setting_sms_inputmode");
            // The configured index is used only when it is below the number of modes. For example,
            // with three modes a configured 5 falls back to values()[0], while a configured 1
            // gives values()[1].
            inputMode = (ChatEnums.SmsSendMode.values().length > configurationOption) ?
                    ChatEnums.SmsSendMode.values()[configurationOption] : ChatEnums.SmsSendMode.values()[0];
        } else {
            inputMode = ChatEnums.SmsSendMode.values()[cachedOption];
        }

        return inputMode;
    }

    public static void setSmsInputMode(ChatEnums.SmsSendMode inputMode)
    {
        int ordinal = inputMode.ordinal();
        // The ordinal is persisted, so the stored number keeps its meaning only while the
        // SmsSendMode constants keep their declared order.
        putInt(appContext, "setting_sms_input_mode_auto", ordinal);
    }

    public static void clearFtFirstTime(Context context)
    {
        // Clears the flag by storing false rather than removing the key, so it stays present
        // afterwards.
        putBoolean(context, "ft_first_time", false);
    }

    public static void setLoginRememberMe(boolean remember)
    {
        putBoolean(WmcApplication.getContext(), "login_remember_me", remember);
    }

    public static boolean isLoginRememberMe()
    {
        return getBoolean(WmcApplication.getContext(), "login_remember_me", false);
    }

    public static void setLoginCredentials(String username, String password)
    {
        putString(WmcApplication.getContext(), "login_username", username);
        // The two strings are written by separate apply calls, so the username and password do not
        // land atomically.
        putString(WmcApplication.getContext(), "login_password", password);
    }

    public static void clearLoginCredentials()
    {
        clearLoginUsername();
        clearLoginPassword();
    }

    public static void clearLoginUsername()
    {
        // With the platform editor, a null string removes the key, so getLoginUsername then
        // returns its null default.
        putString(WmcApplication.getContext(), "login_username", null);
    }

    public static void clearLoginPassword()
    {
        putString(WmcApplication.getContext(), "login_password", null);
    }

    public static String getLoginUsername()
    {
        return getString(WmcApplication.getContext(), "login_username", null);
    }

    public static String getLoginPassword()
    {
        return getString(WmcApplication.getContext(), "login_password", null);
    }

    public static void setLastServer(String lastServer)
    {
        putString(WmcApplication.getContext(), "login_last_server", lastServer);
    }

    public static String getLastServer()
    {
        // Defaults to "None" rather than null, so callers see a non-null string even when no
        // server was ever stored.
        return getString(WmcApplication.getContext(), "login_last_server", "None");
    }

    /**
     * method to check if Splash Screen has been already seen
     */
    public static boolean isSplashScreenSeen(Context context)
    {
        return getBoolean(context, "splash_screen_seen", false);
    }

    /**
     * method to set Splash Screen has been already seen
     */
    public static void setSplashScreenSeen(Context context)
    {
        putBoolean(context, "splash_screen_seen", true);
    }

    /**
     * method to check if OOBE (Out Of Box Experience) Wizard has been already seen
     */
    public static boolean isOobeWizardSeen(Context context)
    {
        return getBoolean(context, "oobe_wizard_seen", false);
    }

    /**
     * method to set OOBE (Out Of Box Experience) Wizard has been already seen
     */
    public static void setOobeWizardSeen(Context context)
    {
        putBoolean(context, "oobe_wizard_seen", true);
        // Marking the wizard seen also tells the library that the first-run setting is now true.
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_FIRSTRUN, true);
    }

    /**
     * method to remember time when OOBE (Out Of Box Experience) Wizard has been checked
     */
    public static void setOobeWizardTime()
    {
        // Overwritten on every call, so it keeps the most recent check time, not the first.
        putLong(appContext, "preferences_oobe_wizard_seen", System.currentTimeMillis());
    }

    /**
     * method to check when was the time when OOBE (Out Of Box Experience) Wizard has been checked
     */
    public static long getOobeWizardTime()
    {
        return getLong(appContext, "preferences_oobe_wizard_seen", 0);
    }

    /**
     * Method to retrieve last application version code.
     *
     * @return last application version code
     */
    public static int getSavedVersionCode()
    {
        // -1 means no version code has been saved yet; any real version code replaces it.
        return getInt(WmcApplication.getContext(), "saved_application_version_code", -1);
    }

    /**
     * Method to save last application version code.
     *
     * @param versionCode the current application version code.
     */
    public static void setSavedVersionCode(int versionCode)
    {
        putInt(WmcApplication.getContext(), "saved_application_version_code", versionCode);
    }

    /**
     * Method to return the received files path if it exists, or the default path
     * if it does not
     */
    public static String getPathReceived(String defaultValue)
    {
        return getString(WmcApplication.getContext(), "path_received", defaultValue);
    }

    /**
     * Method to return the temporary files path if it exists, or the default path
     * if it does not
     */
    public static String getPathTemporary(String defaultValue)
    {
        return getString(WmcApplication.getContext(), "path_temporary", defaultValue);
    }

    /**
     * Method to return the avatar files path if it exists, or the default path
     * if it does not
     */
    public static String getPathAvatar(String defaultValue)
    {
        return getString(WmcApplication.getContext(), "path_avatar_files", defaultValue);
    }

    // File transfer settings
    public static boolean isFtAutoAccept()
    {
        boolean autoAccept = false;
        // The stored value is a three-way FTAutoAccept ordinal. An absent key reads as the DEFAULT
        // ordinal, so a user who never chose defers to configuration.
        int globalStatus = getInt(WmcApplication.getContext(), "ft_auto_accept",
                AppSettingsDefault.FTAutoAccept.FT_AUTO_ACCEPT_DEFAULT.ordinal());
        // In the DEFAULT state, auto accept needs both the cached configuration flag and the
        // "setting_file_transfer" setting to be true; if either is false, the result stays false.
        if (globalStatus == AppSettingsDefault.FTAutoAccept.FT_AUTO_ACCEPT_DEFAULT.ordinal()) {
            if (ConfigurationCache.INSTANCE.isFtAutoAccept() && SettingsManager.getInstance().getBooleanSetting("setting_file_transfer")) {
                autoAccept = true;
            }
        } else if (globalStatus == AppSettingsDefault.FTAutoAccept.FT_AUTO_ACCEPT_YES.ordinal()) {
            autoAccept = true;
        }

        return autoAccept;
    }

    public static boolean isFtAutoAcceptAddressbookOnly()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_addressbook_only", true);
    }

    public static boolean isFtAutoAcceptMobileImages()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_mobile_images", true);
    }

    public static boolean isFtAutoAcceptMobileVideos()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_mobile_videos", true);
    }

    public static boolean isFtAutoAcceptMobileAudios()
    {
        return getBoolean(WmcApplication.getContext(), "auto_accept_mobile_audios", true);
    }

    public static boolean isFtAutoAcceptMobileOther()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_mobile_other", false);
    }

    public static boolean isFtAutoAcceptWifiImages()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_wifi_images", true);
    }

    public static boolean isFtAutoAcceptWifiVideos()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_wifi_videos", true);
    }

    public static boolean isFtAutoAcceptWifiAudios()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_wifi_audios", true);
    }

    public static boolean isFtAutoAcceptWifiOther()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_wifi_other", false);
    }

    public static boolean isFtAutoAcceptRoamingImages()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_roaming_images", false);
    }

    public static boolean isFtAutoAcceptRoamingVideos()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_roaming_videos", false);
    }

    public static boolean isFtAutoAcceptRoamingAudios()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_roaming_audios", false);
    }

    public static boolean isFtAutoAcceptRoamingOther()
    {
        return getBoolean(WmcApplication.getContext(), "ft_auto_accept_roaming_other", false);
    }

    public static AppSettingsDefault.RoamingAccess getRoamingAccess()
    {
        // With RCS service disabled, roaming access is denied whatever value is stored.
        if (!isRcseEnabled()) {
            return AppSettingsDefault.RoamingAccess.ROAMING_ACCESS_DENY;
        }

        // The configured value is the default only while the key is unset. The stored or
        // configured int is then used directly as an index into RoamingAccess.values().
        int configurationOption = getInt(appContext, "roaming_access_type",
                SettingsManager.getInstance().getIntSetting("setting_rcse_service_while_roaming"));
        return AppSettingsDefault.RoamingAccess.values()[configurationOption];
    }

    public static boolean isRoamingAutoAccept()
    {
        // Roaming auto accept first needs global auto accept. If isFtAutoAccept() is false, the &&
        // skips the roaming preference entirely, so its stored value has no effect.
        return isFtAutoAccept()
                && getBoolean(WmcApplication.getContext(), "roaming_auto_accept",
                        SettingsManager.getInstance().getBooleanSetting("setting_roaming_file_transfer"));
    }

    // Contacts Settings

    /**
     * Whether the filtered NAB should be used as the primary source.
     *
     * @return true/false
     */
    public static boolean isFilteredNabPrimary()
    {
        // A stored user choice wins; otherwise the "setting_filtered_nab_primary" configuration
        // value applies.
        return getBoolean(WmcApplication.getContext(), "filtered_nab_primary",
                SettingsManager.getInstance().getBooleanSetting("setting_filtered_nab_primary"));
    }

    public static boolean isSmsDeliveryReportRequested()
    {
        boolean defaultValue = true;
        // The default depends on the current network's MCC and MNC: operator settings for that
        // pair may override the built-in true before any user choice is consulted.
        String op = PlatformService.getMCC();
        String mnc = PlatformService.getMNC();
        MccMncItem item = MccMncSettings.getInstance(WmcApplication.getContext()).getSettings(op, mnc);
        if (item != null) {
            String value = item.getProperty("default_sms_delivery_report");
            if (value != null) {
                // Boolean.parseBoolean returns true only for "true" in any case. For example
                // "TRUE" gives true, while "yes" or "1" gives false. An absent item or property
                // keeps the default true.
                defaultValue = Boolean.parseBoolean(value);
            }
        }
        // A stored user choice overrides the operator default computed above.
        return getBoolean(WmcApplication.getContext(), "sms_delivery_report_req", defaultValue);
    }

    // MMS Settings
    public static boolean isMmsUserSettings()
    {
        return getBoolean(WmcApplication.getContext(), "mms_user_settings", false);
    }

    public static boolean isMmsDeliveryReportRequested()
    {
        boolean defaultValue = true;
        String op = PlatformService.getMCC();
        String mnc = PlatformService.getMNC();
        MccMncItem item = MccMncSettings.getInstance(WmcApplication.getContext()).getSettings(op, mnc);
        if (item != null) {
            String value = item.getProperty("default_mms_delivery_report");
            if (value != null) {
                // Same parsing rule as the SMS case: only "true", ignoring case, counts. The user
                // value read next still wins when present.
                defaultValue = "true".equalsIgnoreCase(value);
            }
        }

        return getBoolean(WmcApplication.getContext(), "mms_delivery_report_req", defaultValue);
    }

    public static boolean isMmsDeliveryReportResponse()
    {
        return getBoolean(WmcApplication.getContext(), "mms_delivery_report_res", true);
    }

    public static boolean isMmsReadReportRequested()
    {
        // The configured read-report flag is only the fallback; the stored "mms_read_report_req"
        // value wins when present.
        boolean defaultValue = SettingsManager.getInstance().getBooleanSetting("setting_mms_read_report_req");
        return getBoolean(WmcApplication.getContext(), "mms_read_report_req", defaultValue);
    }

    public static boolean isMmsReadReportResponse()
    {
        boolean defaultValue = SettingsManager.getInstance().getBooleanSetting("setting_mms_read_report_res");
        return getBoolean(WmcApplication.getContext(), "mms_read_report_res", defaultValue);
    }

    public static String getMmscUrl()
    {
        // The MMS module's settings are looked up on every call, because Java evaluates the
        // default argument even when a stored URL exists.
        return getString(WmcApplication.getContext(), "mms_mmsc_url", MmsModule.getInstance().getMmscSettings().getUrl());
    }

    public static String getMmsProxyHost()
    {
        return getString(WmcApplication.getContext(), "mms_proxy_host", MmsModule.getInstance().getMmscSettings().getProxyHost());
    }

    public static int getMmsProxyPort()
    {
        // Goes through getInt, so a non-int stored under the port key is replaced by the module's
        // proxy port and that port is returned.
        return getInt(WmcApplication.getContext(), "mms_proxy_port", MmsModule.getInstance().getMmscSettings().getProxyPort());
    }

    public static void setFirstRunTimestamp(long firstRunTimestamp)
    {
        // Write-once: the timestamp is stored only while none exists (read as -1). For example, a
        // first call with 1000 stores 1000, and a later call with 2000 is ignored.
        if (getFirstRunTimestamp() < 0) {
            putLong(WmcApplication.getContext(), "first_run_timestamp", firstRunTimestamp);
        }
    }

    public static long getFirstRunTimestamp()
    {
        return getLong(WmcApplication.getContext(), "first_run_timestamp", -1);
    }

    public static void setFirstTimeAppOpened(long firstRunTimestamp)
    {
        // Write-once like setFirstRunTimestamp, but with 0 as the "unset" marker. Passing 0
        // therefore leaves the key writable by a later call.
        if (getFirstTimeAppOpened() == 0) {
            putLong(WmcApplication.getContext(), "first_time_app_opened", firstRunTimestamp);
        }
    }

    public static long getFirstTimeAppOpened()
    {
        return getLong(WmcApplication.getContext(), "first_time_app_opened", 0);
    }

    public static long getMmsAutoAcceptMillis()
    {
        // -1 means MMS auto accept is off. When configuration enables auto retrieval, the default
        // becomes the first-open time, which is 0 if that was never recorded; 0 still counts as
        // on, because callers test for >= 0.
        long defaultValue = -1;
        if (SettingsManager.getInstance().getBooleanSetting("setting_mms_auto_retrieve")) {
            defaultValue = getFirstTimeAppOpened();
        }

        return getLong(WmcApplication.getContext(), "mms_auto_accept_millis", defaultValue);
    }

    public static long getMmsRoamingAutoAcceptMillis()
    {
        long defaultValue;
        long currentValue = getMmsAutoAcceptMillis();
        // Roaming auto accept depends on home auto accept: a negative home value forces -1, and
        // the stored roaming value is not read at all.
        if (currentValue < 0) {
            defaultValue = -1;
        } else {
            // With home auto accept on, the roaming default is the first-open time when
            // configuration enables roaming retrieval, and -1 otherwise.
            if ( SettingsManager.getInstance().getBooleanSetting("setting_roaming_mms_auto_retrieve")) {
                defaultValue = getFirstTimeAppOpened();
            }
            else {
                defaultValue = -1;
            }

            // A stored roaming value then overrides that default. For example, home 5000 with
            // stored roaming -1 gives -1 even if configuration would allow it.
            defaultValue = getLong(WmcApplication.getContext(), "mms_roaming_auto_accept_millis", defaultValue);
        }

        return defaultValue;
    }

    public static boolean isRcseEnabled()
    {
        boolean defaultValue = SettingsManager.getInstance().getBooleanSetting("setting_rcse_service");
        // Reads the same key that setMasterSwitchEnabled writes, so the master switch decides this
        // result once it has been set; before that, the "setting_rcse_service" configuration
        // decides.
        return getBoolean(WmcApplication.getContext(), "gsma.joyn.preferences", defaultValue);
    }

    public static int getPrimaryDeviceMode()
    {
        // Default 0 is returned while setPrimaryDeviceMode has never been called.
        return getInt(WmcApplication.getContext(), "primary_device_mode", 0);
    }

    public static boolean isImSendDisplayNotification()
    {
        boolean defaultValue = SettingsManager.getInstance().getBooleanSetting("setting_notification_displayed_chat");
        return getBoolean(WmcApplication.getContext(), "im_send_display_notification", defaultValue);
    }

    public static void setReportingEnabled(boolean enabled)
    {
        putBoolean(appContext, "reporting_enabled", enabled);
    }

    public static boolean isReportingEnabled()
    {
        return getBoolean(appContext, "reporting_enabled", true);
    }

    public static AppSettingsDefault.OIROverride getOirOverride()
    {
        int cachedOption = getInt(appContext, "oir_override", 0);
        // The stored ordinal, or 0 when unset, selects the constant. The default therefore picks
        // the first OIROverride constant.
        return AppSettingsDefault.OIROverride.values()[cachedOption];
    }

    public static boolean isTipEnabled()
    {
        return getBoolean(WmcApplication.getContext(), "tip_enabled", false);
    }

    public static AppSettingsDefault.TIROverride getTirOverride()
    {
        int cachedOption = getInt(appContext, "tir_override", 0);
        // Same as the OIR case: ordinal storage, with unset giving the first TIROverride constant.
        return AppSettingsDefault.TIROverride.values()[cachedOption];
    }

    public static String getTrialId()
    {
        // Empty string, not null, when no trial id was stored.
        return getString(WmcApplication.getContext(), "trial_id", "");
    }

    // WCL Settings
    public static void setPathReceived(String value)
    {
        // Each path setter writes the value and then notifies the library with the same string, so
        // the stored and the notified values match.
        putString(WmcApplication.getContext(), "path_received", value);
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_RECEIVEDFILESPATH, value);
    }

    public static void setPathTemporary(String value)
    {
        putString(WmcApplication.getContext(), "path_temporary", value);
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_TEMPORARYFILESPATH, value);
    }

    public static void setPathAvatar(String value)
    {
        putString(WmcApplication.getContext(), "path_avatar_files", value);
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_AVATARFILESPATH, value);
    }

    public static void setFtAutoAccept(boolean autoAccept)
    {
        // Only YES or NO is ever stored here, never DEFAULT. After any call, isFtAutoAccept stops
        // consulting configuration and returns exactly this choice.
        AppSettingsDefault.FTAutoAccept value = autoAccept ? AppSettingsDefault.FTAutoAccept.FT_AUTO_ACCEPT_YES : AppSettingsDefault.FTAutoAccept.FT_AUTO_ACCEPT_NO;
        putInt(WmcApplication.getContext(), "ft_auto_accept", value.ordinal());
        // The listener receives the enum constant, while the store keeps its ordinal.
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_FTAUTOACCEPTCFG, value);
    }

    public static void setRoamingAccess(AppSettingsDefault.RoamingAccess roamingAccess)
    {
        // The ordinal stored here is what getRoamingAccess indexes back into
        // RoamingAccess.values().
        putInt(WmcApplication.getContext(), "roaming_access_type", roamingAccess.ordinal());
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_ROAMINGACCESSTYPE, roamingAccess);
    }

    public static void setRoamingAutoAccept(boolean autoAccept)
    {
        putBoolean(WmcApplication.getContext(), "roaming_auto_accept", autoAccept);
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_ROAMINGAUTOACCEPTCFG, autoAccept);
    }

    public static void setFilteredNabPrimary(boolean filteredPrimary)
    {
        putBoolean(WmcApplication.getContext(), "filtered_nab_primary", filteredPrimary);
    }

    public static void setSmsDeliveryReport(boolean smsDeliveryReportEnabled)
    {
        putBoolean(WmcApplication.getContext(), "sms_delivery_report_req", smsDeliveryReportEnabled);
        // The stored key is the one isSmsDeliveryReportRequested reads, so a user choice made here
        // overrides the operator default from then on.
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_SMSDELIVERYREPORTSENABLED, smsDeliveryReportEnabled);
    }

    public static void setMmsUserSettings(boolean mmsUserSettings)
    {
        putBoolean(WmcApplication.getContext(), "mms_user_settings", mmsUserSettings);
    }

    public static void setMmsDeliveryReportRequested(boolean mmsDeliveryReportEnabled)
    {
        putBoolean(WmcApplication.getContext(), "mms_delivery_report_req", mmsDeliveryReportEnabled);
    }

    public static void setMmsReadReportRequested(boolean mmsReadReportEnabled)
    {
        putBoolean(WmcApplication.getContext(), "mms_read_report_req", mmsReadReportEnabled);
    }

    public static void setMmsReadReportResponse(boolean mmsReadReportEnabled)
    {
        putBoolean(WmcApplication.getContext(), "mms_read_report_res", mmsReadReportEnabled);
    }

    public static void setMmscUrl(String url)
    {
        putString(WmcApplication.getContext(), "mms_mmsc_url", url);
    }

    public static void setMmsProxyHost(String host)
    {
        putString(WmcApplication.getContext(), "mms_proxy_host", host);
    }

    public static void setMmsProxyPort(int port)
    {
        putInt(WmcApplication.getContext(), "mms_proxy_port", port);
    }

    public static boolean setMmsAutoAccept(boolean enabled)
    {
        // A stored -1 means disabled; enabling stores the current time, which always satisfies the
        // >= 0 test used elsewhere.
        long autoAcceptTime = -1;
        if (enabled) {
            autoAcceptTime = System.currentTimeMillis();
        }

        // The roaming state must be read before the home value is overwritten, because
        // getMmsRoamingAutoAcceptMillis returns -1 whenever the home value is negative. Read
        // afterwards, disabling would always see roaming as off.
        boolean mmsRoamingAutoAccept = getMmsRoamingAutoAcceptMillis() >= 0;
        putLong(WmcApplication.getContext(), "mms_auto_accept_millis", autoAcceptTime);
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_MMSAUTOACCEPTCFGTIMEMILLIS, autoAcceptTime);

        boolean changedRoamingAutoAccept;
        // Roaming is turned off only when home auto accept is being disabled while roaming was on.
        // For example, with roaming on, setMmsAutoAccept(false) also stores -1 for roaming and
        // returns true; enabling never touches roaming and returns false.
        if (enabled || !mmsRoamingAutoAccept) {
            changedRoamingAutoAccept = false;
        } else {
            setMmsRoamingAutoAccept(false);
            changedRoamingAutoAccept = true;
        }

        return changedRoamingAutoAccept;
    }

    public static void setMmsRoamingAutoAccept(boolean enable)
    {
        long autoAcceptTime = -1;
        if (enable) {
            autoAcceptTime = System.currentTimeMillis();
        }

        // Like the home setting, -1 means off and a current timestamp means on. The listener
        // receives the same number.
        putLong(WmcApplication.getContext(), "mms_roaming_auto_accept_millis", autoAcceptTime);
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_MMSROAMINGAUTOACCEPTCFGTIMEMILLIS, autoAcceptTime);
    }

    public static boolean isMasterSwitchDisabledByApp()
    {
        // False unless something else in the app has written the key.
        boolean disabled =  getBoolean(WmcApplication.getContext(), "preferences_master_switch_disable_by_app", false);
        // Every read is logged at debug level.
        ReportManagerAPI.debug("Preferences", "isMasterSwitchDisableByApp: " + disabled);
        return disabled;
    }

    public static void setMasterSwitchEnabled(boolean enabled)
    {
        // Enabling while MultipleClients reports other clients hands control to its handler and
        // stores nothing. Disabling always takes the else branch and is stored and notified.
        if (enabled && MultipleClients.hasMultipleClients()) {
            MultipleClients.handleMultipleClients(com.calmetra.wmc.BaseActivity.getCurrentActivity());
        } else {
            ReportManagerAPI.debug("Preferences", "setMasterSwitchEnabled: " + enabled + " | multiple client available=" + false);
            // Written under the same key that isRcseEnabled reads, so turning the switch off makes
            // isRcseEnabled false and getRoamingAccess return DENY.
            putBoolean(WmcApplication.getContext(), "gsma.joyn.preferences", enabled);
            AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_MASTERSWITCHENABLED, enabled);
        }
    }

    public static void setPrimaryDeviceMode(int mode)
    {
        putInt(WmcApplication.getContext(), "primary_device_mode", mode);
        // The listener is passed the result of DeviceUtils.isPhoneDevice(), not the stored mode
        // number.
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_PRIMARYDEVICE, DeviceUtils.isPhoneDevice());
    }

    public static void setImSendDisplayNotification(boolean enabled)
    {
        putBoolean(WmcApplication.getContext(), "im_send_display_notification", enabled);
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_SENDIMDISPLAYNOTIFICATIONENABLED, enabled);
    }

    public static void setOirOverride(AppSettingsDefault.OIROverride oirOverride)
    {
        putInt(WmcApplication.getContext(), "oir_override", oirOverride.ordinal());
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_OIROVERRIDE, oirOverride);
    }

    public static void setTipEnabled(boolean enabled)
    {
        putBoolean(WmcApplication.getContext(), "tip_enabled", enabled);
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_TIPENABLED, enabled);
    }

    public static void setTirOverride(AppSettingsDefault.TIROverride tirOverride)
    {
        putInt(WmcApplication.getContext(), "tir_override", tirOverride.ordinal());
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_TIROVERRIDE, tirOverride);
    }

    public static ContactListConstants.NameField getContactsSortMode()
    {
        int configurationOption = SettingsManager.getInstance().getIntSetting("setting_sort_contacts");
        // The configured index is the default only while no choice is stored. The value, stored or
        // configured, then indexes NameField.values() directly, with no range check in this
        // method.
        int cachedOption = getInt(appContext, "contacts_list_sort_mode", configurationOption);
        return ContactListConstants.NameField.values()[cachedOption];
    }

    public static void setContactsSortMode(ContactListConstants.NameField sortMode)
    {
        int cacheIndex = sortMode.ordinal();
        putInt(appContext, "contacts_list_sort_mode", cacheIndex);
    }

    public static ContactListConstants.NameOrder getContactsViewMode()
    {
        int configurationOption = SettingsManager.getInstance().getIntSetting("setting_view_contacts_as");
        // Same pattern as the sort mode: a stored ordinal wins, otherwise the
        // "setting_view_contacts_as" index selects the NameOrder constant.
        int cachedOption = getInt(appContext, "contacts_list_view_mode", configurationOption);
        return ContactListConstants.NameOrder.values()[cachedOption];
    }

    public static void setContactsViewMode(ContactListConstants.NameOrder viewMode)
    {
        int cacheIndex = viewMode.ordinal();
        putInt(appContext, "contacts_list_view_mode", cacheIndex);
    }

    public static boolean isRawContactsEnabled()
    {
        return getBoolean(appContext, "contacts_raw_contacts_enabled",
                SettingsManager.getInstance().getBooleanSetting("setting_raw_contacts_enabled"));
    }

    public static void setRawContactsEnabled(boolean isEnabled)
    {
        putBoolean(appContext, "contacts_raw_contacts_enabled", isEnabled);
    }

    public static ContactListConstants.AddressBookSource getContactsDataSource()
    {
        int configurationOption = SettingsManager.getInstance().getIntSetting("setting_contacts_source");
        // The stored or configured index selects the AddressBookSource constant.
        // isJoynEditScreenEnabled depends on the result.
        int cachedOption = getInt(appContext, "contacts_data_source", configurationOption);
        return ContactListConstants.AddressBookSource.values()[cachedOption];
    }

    public static void setContactsDataSource(ContactListConstants.AddressBookSource dataSource)
    {
        int cacheIndex = dataSource.ordinal();
        putInt(appContext, "contacts_data_source", cacheIndex);
    }

    public static boolean isJoynEditScreenEnabled()
    {
        // When the address book source is NAB, the edit screen is enabled and neither
        // ContactsCompat nor the stored flag is consulted.
        boolean enabled = (getContactsDataSource() == ContactListConstants.AddressBookSource.NAB);

        if (!enabled) {
            // For other sources, the edit screen needs platform support from ContactsCompat and
            // the stored flag, whose default comes from configuration. && skips the flag when
            // support is missing.
            enabled = ContactsCompat.isSupported()
                    && getBoolean(appContext, "contacts_use_joyn_edit_screen",
                            SettingsManager.getInstance().getBooleanSetting("setting_use_joyn_edit_screen"));
        }

        return enabled;
    }

    public static void setJoynEditScreenEnabled(boolean isEnabled)
    {
        putBoolean(appContext, "contacts_use_joyn_edit_screen", isEnabled);
    }

    public static String getBasicHomeScreenContacts()
    {
        // An empty string means no basic home screen contacts are stored.
        return getString(appContext, "contacts_basic_home_screen_contacts", "");
    }

    public static void setBasicHomeScreenContacts(String basicHomeScreenContacts)
    {
        putString(appContext, "contacts_basic_home_screen_contacts", basicHomeScreenContacts);
    }

    public static void setContactsLastPageSeen(int page) {
        putInt(appContext, "contacts_list_lastpage_seen", page);
    }

    public static int getContactsLastPageSeen() {
        // -1 means no page has been recorded yet.
        return getInt(appContext, "contacts_list_lastpage_seen", -1);
    }

    // Chat Settings

    public static ChatEnums.XmsSendPolicy getSendAsXms()
    {

        ChatEnums.XmsSendPolicy sendMode;
        int cachedOption = getInt(appContext, "setting_send_as_xms", -1);
        // Same fallback as the SMS send mode: -1 or an out-of-range ordinal falls back to
        // configuration, and an out-of-range configured index falls back to the first
        // XmsSendPolicy.
        if (cachedOption == -1 || cachedOption >= ChatEnums.XmsSendPolicy.values().length) {
            // User has not set a preference for Xms send mode, lets check the configuration
            int configurationOption = SettingsManager.getInstance().getIntSetting("setting_send_as_xms");
            sendMode = (ChatEnums.XmsSendPolicy.values().length > configurationOption) ?
                    ChatEnums.XmsSendPolicy.values()[configurationOption] : ChatEnums.XmsSendPolicy.values()[0];
        } else {
            sendMode = ChatEnums.XmsSendPolicy.values()[cachedOption];
        }

        return sendMode;
    }

    public static void setSendAsXms(ChatEnums.XmsSendPolicy sendAs)
    {
        int ordinal = sendAs.ordinal();
        putInt(appContext, "setting_send_as_xms", ordinal);
    }

    public static boolean isChatMultiline()
    {
        // A stored choice wins over the "setting_multiline_input" configuration value.
        return getBoolean(appContext, "setting_chat_multiline",
                SettingsManager.getInstance().getBooleanSetting("setting_multiline_input"));
    }

    public static void setChatMultiline(boolean multiline)
    {
        putBoolean(appContext, "setting_chat_multiline", multiline);
    }

    public static boolean isVowifiNotificationsEnabled()
    {
        return getBoolean(appContext, "vowifi_notifications_enabled", true);
    }

    public static void setVowifiNotificationsEnabled(boolean enabled)
    {
        putBoolean(appContext, "vowifi_notifications_enabled", enabled);
    }

    public static void setVowifiWhitelist(Map<String, Boolean> newWhitelist) {
        Map<String, Boolean> whitelist = newWhitelist;
        // The whole map, including entries set to false, is persisted through a synchronous commit
        // before listeners are told.
        putJsonMap(appContext, whitelist, "vowifi_whitelist");

        List<String> notifyWhitelist = new LinkedList<>();

        Set<Map.Entry<String, Boolean>> set = whitelist.entrySet();
        for (Map.Entry<String, Boolean> entry : set) {
            // Only entries marked true are passed to the library. For example, {"HomeNet": true,
            // "Guest": false} is stored in full, but the notification carries just ["HomeNet"].
            if (entry.getValue()) {
                notifyWhitelist.add(entry.getKey());
            }
        }

        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_VOICEOVERWIFISSIDS, notifyWhitelist);

    }

    public static Map<String, Boolean> getVowifiWhitelist()
    {
        // Never null: a missing key or unparseable data gives an empty or partial map.
        return getJsonMap(appContext, "vowifi_whitelist");
    }

    public static boolean isDialogResizeEnabled()
    {
        // The resize dialog is offered only when the user flag is on and no fixed image store view
        // is set in FileTransferUtils.
        return getBoolean(appContext, "dialog_resize_enable", true) &&
                FileTransferUtils.imageFileStorePathView == null;
    }

    public static void setDialogResizeEnabled(boolean enabled)
    {
        putBoolean(appContext, "dialog_resize_enable", enabled);
    }

    public static boolean isDialogVideoResizeEnabled()
    {
        // Same rule as the image dialog, but tied to the fixed video store view.
        return getBoolean(appContext, "dialog_video_resize_enable", true) &&
                FileTransferUtils.videoFileStorePathView == null;
    }

    public static void setDialogVideoResizeEnabled(boolean enabled)
    {
        putBoolean(appContext, "dialog_video_resize_enable", enabled);
    }

    public static FileTransferConfig.ThumbnailSize getResizeDimension()
    {
        FileTransferConfig.ThumbnailSize resizeDimension;
        // A fixed image store view overrides the user and configured sizes; the size is then
        // derived from that view.
        if (FileTransferUtils.imageFileStorePathView != null) {
            resizeDimension = FileTransferConfig.ThumbnailSize.fromView(FileTransferUtils.imageFileStorePathView);
        } else {
            int cachedOption = getInt(appContext, "setting_resize_dimension", -1);
            // Otherwise the same fallback applies: -1 or an out-of-range ordinal falls back to the
            // configured size, and an out-of-range configured index falls back to values()[0].
            if (cachedOption == -1 || cachedOption >= FileTransferConfig.ThumbnailSize.values().length) {
                // User has not set a preference for resize dimension, lets check the configuration
                int configurationOption = SettingsManager.getInstance().getIntSetting("setting_resize_size");
                resizeDimension = (FileTransferConfig.ThumbnailSize.values().length > configurationOption) ?
                        FileTransferConfig.ThumbnailSize.values()[configurationOption] :
                        FileTransferConfig.ThumbnailSize.values()[0];
            } else {
                resizeDimension = FileTransferConfig.ThumbnailSize.values()[cachedOption];
            }
        }

        return resizeDimension;
    }

    public static void setResizeDimension(FileTransferConfig.ThumbnailSize thumbnailSize)
    {
        int cacheIndex = thumbnailSize.ordinal();
        putInt(appContext, "setting_resize_dimension", cacheIndex);
    }

    public static FileTransferConfig.ThumbnailSize getVideoResizeDimension()
    {
        FileTransferConfig.ThumbnailSize resizeDimension;
        if (FileTransferUtils.videoFileStorePathView != null) {
            // A fixed video store view likewise overrides any stored or configured video size.
            resizeDimension = FileTransferConfig.ThumbnailSize.fromView(FileTransferUtils.videoFileStorePathView);
        } else {
            int cachedOption = getInt(appContext, "setting_video_resize_dimension", -1);
            if (cachedOption == -1 || cachedOption >= FileStorePath.View.values().length) {
                // User has not set a preference for video resize dimension, lets check the configuration
                int configurationOption = SettingsManager.getInstance().getIntSetting("setting_video_resize_size");
                // The configured index is used only when below the number of sizes; otherwise the
                // first ThumbnailSize is used.
                resizeDimension = (FileTransferConfig.ThumbnailSize.values().length > configurationOption) ?
                        FileTransferConfig.ThumbnailSize.values()[configurationOption] :
                        FileTransferConfig.ThumbnailSize.values()[0];
            } else {
                resizeDimension = FileTransferConfig.ThumbnailSize.values()[cachedOption];
            }
        }

        return resizeDimension;
    }

    public static void setVideoResizeDimension(FileTransferConfig.ThumbnailSize thumbnailSize)
    {
        int cacheIndex = thumbnailSize.ordinal();
        putInt(appContext, "setting_video_resize_dimension", cacheIndex);
    }

    public static boolean isRecordHdVideo()
    {
        // The stored and configuration keys share one name but live in different sources: the
        // stored value wins, and configuration supplies the default.
        return getBoolean(appContext, "setting_record_hd_video",
                SettingsManager.getInstance().getBooleanSetting("setting_record_hd_video"));
    }

    public static void setRecordHdVideo(boolean enabled)
    {
        putBoolean(appContext, "setting_record_hd_video", enabled);
    }

    public static OpacityConstants.OpacityLevel getImageSharpen()
    {
        OpacityConstants.OpacityLevel level;
        int cachedOption = getInt(appContext, "general_image_sharpen", -1);
        // The same fallback as the other enum settings, applied to OpacityLevel.
        if (cachedOption == -1 || cachedOption >= OpacityConstants.OpacityLevel.values().length) {
            // User has not set a preference for image sharpen, lets check the configuration
            int configurationOption = SettingsManager.getInstance().getIntSetting("setting_image_sharpen");
            level = (OpacityConstants.OpacityLevel.values().length > configurationOption) ?
                    OpacityConstants.OpacityLevel.values()[configurationOption] :
                    OpacityConstants.OpacityLevel.values()[0];
        } else {
            level = OpacityConstants.OpacityLevel.values()[cachedOption];
        }

        return level;
    }

    public static void setImageSharpen(OpacityConstants.OpacityLevel imageSharpen)
    {
        int cacheIndex = imageSharpen.ordinal();
        putInt(appContext, "general_image_sharpen", cacheIndex);
    }

    public static AppSettingsDefault.VideoQuality getVideoQualityCellular()
    {
        int configurationOption = SettingsManager.getInstance().getIntSetting("video_quality_cellular");
        // The configured index is the default while no quality is stored; the value then indexes
        // VideoQuality.values().
        int cachedOption = getInt(appContext, "video_quality_cellular", configurationOption);
        return AppSettingsDefault.VideoQuality.values()[cachedOption];
    }


    public static void setVideoQualityCellular(AppSettingsDefault.VideoQuality videoQuality)
    {
        int ordinal = videoQuality.ordinal();
        putInt(appContext, "video_quality_cellular", ordinal);
        // Stores the ordinal and passes the constant itself to the library.
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_VIDEOQUALITYCELLULAR, videoQuality);
    }

    public static AppSettingsDefault.VideoQuality getVideoQualityWideband()
    {
        int configurationOption = SettingsManager.getInstance().getIntSetting("video_quality_wideband");
        // Same as the cellular quality, with its own stored and configuration keys.
        int cachedOption = getInt(appContext, "video_quality_wideband", configurationOption);
        return AppSettingsDefault.VideoQuality.values()[cachedOption];
    }

    public static void setVideoQualityWideband(AppSettingsDefault.VideoQuality videoQuality)
    {
        int ordinal = videoQuality.ordinal();
        putInt(appContext, "video_quality_wideband", ordinal);
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_VIDEOQUALITYWIDEBAND, videoQuality);
    }

    public static String getApplicationTheme()
    {
        return getString(appContext, "application_theme", null);
    }

    public static void setApplicationTheme(String theme)
    {
        putString(appContext, "application_theme", theme);
    }

    public static float getFontSize()
    {
        // The default is the scale of the font-size entry at the configured index. That list is
        // built on every call, even when a stored size makes the default unused.
        List<NamedScale> fontSizes = FontUtils.getFontSizes(appContext);
        int configurationOption = SettingsManager.getInstance().getIntSetting("setting_font_size");
        return getFloat(appContext, "font_size",
                fontSizes.get(configurationOption).getScale());
    }

    public static void setFontSize(float fontSize)
    {
        putFloat(appContext, "font_size", fontSize);
    }

    public static int getDefaultCallApp()
    {
        int configurationOption = SettingsManager.getInstance().getIntSetting("setting_default_call_app");
        // While the key was never written and the configured index is greater than the number of
        // default call apps, 0 is returned. For example, with 3 apps and configured 5 the result
        // is 0; with configured 2 it is 2. Once a value is stored, it is returned as is.
        return (!contains(appContext, "default_call_app") && (configurationOption > CallUtils.CallActionHelper.getDefaultCallApps().size()))
                ? 0 : getInt(appContext, "default_call_app", configurationOption);
    }

    public static void setDefaultCallApp(int callApp)
    {
        putInt(appContext, "default_call_app", callApp);
    }

    public static boolean isDontInterceptNextCall()
    {
        // Defaults to true until setDontInterceptNextCall writes a value.
        return getBoolean(appContext, "dont_intercept_next_call", true);
    }

    public static void setDontInterceptNextCall(boolean enabled)
    {
        putBoolean(appContext, "dont_intercept_next_call", enabled);
    }

    public static boolean isGcmNotifications()
    {
        // hasSetting is checked first, so the configuration flag is read only when it exists; a
        // missing setting makes the default false.
        boolean isGcmDeviceRegistered = SettingsManager.getInstance().hasSetting("setting_googlecloudmessaging")
                && SettingsManager.getInstance().getBooleanSetting("setting_googlecloudmessaging");

        return getBoolean(appContext, "google_cloud_messaging_notifications", isGcmDeviceRegistered);
    }

    public static void setGcmNotifications(boolean enabled)
    {
        putBoolean(appContext, "google_cloud_messaging_notifications", enabled);
    }

    public static boolean isNotificationBackground()
    {
        return getBoolean(appContext, "settings_notification_background",
                SettingsManager.getInstance().getBooleanSetting("setting_notification_background"));
    }

    public static void setNotificationBackground(boolean enabled)
    {
        putBoolean(appContext, "settings_notification_background", enabled);
    }

    public static boolean isNotificationForeground()
    {
        return getBoolean(appContext, "settings_notification_foreground",
                SettingsManager.getInstance().getBooleanSetting("setting_notification_foreground"));
    }

    public static void setNotificationForeground(boolean enabled)
    {
        putBoolean(appContext, "settings_notification_foreground", enabled);
    }

    public static boolean isNotificationChat()
    {
        // Chat notifications need the background or the foreground switch on. When both are off,
        // the chat preference is not read, and setNotificationChat alone cannot enable them.
        return (isNotificationBackground() || isNotificationForeground())
                && getBoolean(appContext, "settings_notification_chat",
                        SettingsManager.getInstance().getBooleanSetting("setting_notification_chat"));
    }

    public static void setNotificationChat(boolean enabled)
    {
        putBoolean(appContext, "settings_notification_chat", enabled);
    }

    public static boolean isNotificationGroupChat()
    {
        // Gated by the same background-or-foreground rule as one-to-one chat notifications.
        return (isNotificationBackground() || isNotificationForeground())
                && getBoolean(appContext, "settings_notification_group_chat",
                        SettingsManager.getInstance().getBooleanSetting("setting_notification_group_chat"));
    }

    public static void setNotificationGroupChat(boolean enabled)
    {
        putBoolean(appContext, "settings_notification_group_chat", enabled);
    }

    public static boolean isNotificationPlaySound()
    {
        // The notification sound follows the same gate: both switches off means silence whatever
        // is stored.
        return (isNotificationBackground() || isNotificationForeground())
                && getBoolean(appContext, "setting_notification_play_sound",
                        SettingsManager.getInstance().getBooleanSetting("setting_notification_play_sound"));
    }

    public static boolean isNotificationInChatPlaySound()
    {
        // The in-chat sound is gated only by the foreground switch; the background switch has no
        // effect on it.
        return isNotificationForeground()
                && getBoolean(appContext, "setting_notification_in_chat_play_sound",
                        SettingsManager.getInstance().getBooleanSetting("setting_notification_in_chat_play_sound"));
    }

    public static void setNotificationMuteGroupChat(boolean enabled)
    {
        putBoolean(appContext, "settings_notification_mute_group_chat", enabled);
    }

    public static boolean isNotificationMuteGroupChat()
    {
        // False by default; this flag is not gated by the background or foreground switches.
        return getBoolean(appContext, "settings_notification_mute_group_chat", false);
    }

    public static void setNotificationPlaySound(boolean enabled)
    {
        putBoolean(appContext, "setting_notification_play_sound", enabled);
    }

    public static void setNotificationInChatPlaySound(boolean enabled)
    {
        putBoolean(appContext, "setting_notification_in_chat_play_sound", enabled);
    }

    public static boolean isNotificationVibrate()
    {
        // Vibration follows the same background-or-foreground gate as sound.
        return (isNotificationBackground() || isNotificationForeground())
                && getBoolean(appContext, "setting_notification_vibrate",
                        SettingsManager.getInstance().getBooleanSetting("setting_notification_vibrate"));
    }

    public static void setNotificationVibrate(boolean enabled)
    {
        putBoolean(appContext, "setting_notification_vibrate", enabled);
    }

    public static void setRecentSlidingPaneFirstSlide(boolean firstSlide)
    {
        putBoolean(appContext, "recent_sliding_pane_layout_first_slide", firstSlide);
    }

    public static boolean isRecentSlidingPaneFirstSlide()
    {
        return getBoolean(appContext, "recent_sliding_pane_layout_first_slide", false);
    }

    public static void setDiskCacheSize(int diskCacheSize)
    {
        putInt(appContext, "settings_disk_cache_size", diskCacheSize);
    }

    public static int getDiskCacheSize()
    {
        // Falls back to the image cache's default disk size until a size is stored.
        return getInt(appContext, "settings_disk_cache_size", ImageCache.CacheConfig.getDefaultDiskCacheSize());
    }

    public static void setCsCallBarPosition(int position)
    {
        // The position is stored as given; getCsCallBarPosition returns 0 while none is stored.
        putInt(appContext, "cs_call_bar_position", position);    }

    public static int getCsCallBarPosition()
    {
        return getInt(appContext, "cs_call_bar_position", 0);
    }

    public static void setCsCallBarOpen(boolean open)
    {
        putBoolean(appContext, "cs_call_bar_open", open);
    }

    public static boolean isCsCallBarOpen()
    {
        return getBoolean(appContext, "cs_call_bar_open", true);
    }

    public static void setKitKatSms(boolean enabled)
    {
        putBoolean(appContext, "kit_kat_sms", enabled);
    }

    public static boolean isKitKatSms()
    {
        // Defaults to true when nothing is stored.
        return getBoolean(appContext, "kit_kat_sms", true);
    }


    public static String getApplicationLanguage()
    {
        // Null means no language has been chosen.
        return getString(appContext, "application_language", null);
    }

    public static void setApplicationLanguage(String language)
    {
        putString(appContext, "application_language", language);
    }

    public static void setRecentStickers(String json)
    {
        putString(appContext, "recent_stickers", json);
    }

    public static String getRecentStickers()
    {
        // An empty string, not null, means no recent stickers are stored.
        return getString(appContext, "recent_stickers", "");
    }

    public static void setLastConfigSuccessful(boolean success)
    {
        putBoolean(appContext, "last_config_successful", success);
    }

    public static boolean isLastConfigSuccessful()
    {
        // False until a configuration attempt records success.
        return getBoolean(appContext, "last_config_successful", false);
    }

    public static void setSessionEnabled(boolean enabled)
    {
        putBoolean(appContext, "is_session_enabled", enabled);
    }

    public static boolean isSessionEnabled()
    {
        // False until setSessionEnabled(true) is called.
        return getBoolean(appContext, "is_session_enabled", false);
    }

    public static void setTermsAccepted(boolean accepted)
    {
        putBoolean(appContext, "terms_and_conditions_accepted", accepted);
    }

    public static void setMyUri(String myNumber)
    {
        putString(appContext, "my_uri", myNumber);
    }

    public static String getMyUri()
    {
        // An empty string when no URI has been stored.
        return getString(appContext, "my_uri", "");
    }

    /**
     * Get the additional configuration settings, stored as a JSON object.
     *
     * @return the stored settings, or an empty map if there are none or they cannot be parsed.
     */
    public static Map<String, String> getAdditionalConfigParams()
    {
        Map<String, String> additionalSettings;
        String json = getString(appContext, "additional_config_params", "");
        // An empty or absent value gives an empty map without any parsing.
        if (TextUtils.isEmpty(json)) {
            additionalSettings = new HashMap<>();
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                // A parse failure is logged and yields a new empty map, never null.
                ReportManagerAPI.warn("Preferences", "Failed parsing the additional config settings. json="+json);
                return new HashMap<>();
            }
            additionalSettings = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                // Declared outside the try so the warning can name the failing key; it stays null
                // if next() itself fails.
                String key = null;
                try {
                    key = iterator.next();
                    // getString turns non-string JSON values into text. For example, {"limit": 10}
                    // yields "10". A failing entry is logged and skipped, and the rest are still
                    // read.
                    String value = jsonObject.getString(key);
                    additionalSettings.put(key, value);
                } catch (JSONException e) {
                    ReportManagerAPI.warn("Preferences", "Failed obtaining one of the additional config keys. key="+key);
                }
            }
        }
        return additionalSettings;
    }

    public static String getCustomNotifications()
    {
        // An empty string means no custom notifications are stored.
        return getString(appContext, "contacts_custom_notifications", "");
    }

    public static void setCustomNotifications(String customNotifications)
    {
        putString(appContext, "contacts_custom_notifications", customNotifications);
    }

    public static void setMutedGroupChats(String mutedGroupChats)
    {
        putString(appContext, "preferences_muted_groupchats", mutedGroupChats);
    }

    public static String getMutedGroupChats()
    {
        // Null, not empty, when no muted group chats are stored.
        return getString(appContext, "preferences_muted_groupchats", null);
    }

    public static void setStickersLastUpdate(long timestamp)
    {
        putLong(appContext, "stickers_last_update", timestamp);
    }

    public static long getStickersLastUpdate()
    {
        // -1 means the stickers have never been updated.
        return getLong(appContext, "stickers_last_update", -1);
    }

    /**
     * The moment before which the store files kept on the device are out of date; -1 while none is.
     */
    public static long getLastSyncTimestamp()
    {
        // -1 is returned until a value is stored under the key.
        return getLong(appContext, "stickers_last_sync", -1);
    }

    public static void setRegisterNextResume(boolean registerOnResume)
    {
        putBoolean(appContext, "setting_register_next_resume", registerOnResume);
    }

    public static boolean isRegisterNextResume()
    {
        return getBoolean(appContext, "setting_register_next_resume", false);
    }

    public static void markFirstValidConfiguration()
    {
        // Overwritten on every call, so it records the latest call, not the first.
        putLong(appContext, "first_valid_configuration", System.currentTimeMillis());
    }

    public static long getFirstValidConfiguration()
    {
        return getLong(appContext, "first_valid_configuration", 0);
    }

    public static void setLastLocation(float lat, float lon)
    {
        // Latitude and longitude are written by separate apply calls as floats, so the pair is not
        // stored atomically.
        putFloat(appContext, "preferences_last_location_lat", lat);
        putFloat(appContext, "preferences_last_location_lon", lon);
    }

    public static LatLng getLastLocation()
    {
        LatLng lastLocation;
        double lat = getFloat(appContext, "preferences_last_location_lat", 0.0f);
        double lon = getFloat(appContext, "preferences_last_location_lon", 0.0f);

        // An exact 0,0 pair is read as "no location", so a real position at 0,0 comes back as
        // null.
        if (lat == 0.0 && lon == 0.0) {
            lastLocation = null;
        } else {
            lastLocation = new LatLng(lat, lon);
        }

        return lastLocation;
    }

    public static void clearDbKey()
    {
        // Removes the key outright, so contains reports it absent afterwards.
        remove(appContext, "db_key");
    }

    public static String getStoredAlias()
    {
        // Null when no alias has been stored.
        return getString(appContext, "stored_alias", null);
    }

    public static void setStoredAlias(String storedAlias)
    {
        putString(appContext, "stored_alias", storedAlias);
    }

    public static void setInstalledPackages(Map<String, Integer> installedPackages) {
        // The map is stored as one JSON object of package name to number, replacing any earlier
        // map.
        putString(appContext, "installed_packages", new JSONObject(installedPackages).toString());
    }

    public static Map<String, Integer> getInstalledPackages() {
        Map<String, Integer> installedPackages;
        String json = getString(appContext, "installed_packages", "");
        // An empty or missing value yields an empty map.
        if (TextUtils.isEmpty(json)) {
            installedPackages = new HashMap<>();
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                // Malformed JSON is logged and yields a new empty map.
                ReportManagerAPI.warn("Preferences", "Failed parsing the list of installed packages. json=" + json);
                return new HashMap<>();
            }
            installedPackages = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = null;
                try {
                    key = iterator.next();
                    // getInt converts numeric JSON values. An entry that cannot be read as an int
                    // is logged and skipped, and the loop continues.
                    int value = jsonObject.getInt(key);
                    installedPackages.put(key, value);
                } catch (JSONException e) {
                    ReportManagerAPI.warn("Preferences", "Failed parsing the list of installed packages. key=" + key);
                }
            }
        }
        return installedPackages;
    }

    public static void setPendingPreloadedPackages(Set<String> pendingPreloadedPackages) {
        putStringSet(appContext, "pending_preloaded_packages", pendingPreloadedPackages);
    }

    public static Set<String> getPendingPreloadedPackages() {
        // Null when no set has been stored.
        return getStringSet(appContext, "pending_preloaded_packages");
    }

    public static void setCallWaitingEnabled(boolean enabled)
    {
        putBoolean(appContext, "calls_call_waiting_enable", enabled);
        // Written first, then sent to the library.
        AppSettingsHandler.notifySettingChanged(Settings.APPSETTINGS_CALLWAITINGENABLE, enabled);
    }

    public static boolean isCallWaitingEnabled()
    {
        return getBoolean(appContext, "calls_call_waiting_enable", true);
    }

    public static boolean isCallsSynchronizationEnabled()
    {
        // The Calls module argument is the default while no user value is stored.
        return getBoolean(appContext, "calls_synchronization_enable",
                AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_synchronization_enabled"));
    }

    public static long getCsLastCallTimestamp()
    {
        // -1 means no circuit-switched call time has been recorded.
        return getLong(appContext, "preferences_calls_cs_last_call_timestamp", -1);
    }

    public static void setCsLastCallTimestamp(long timestamp)
    {
        putLong(appContext, "preferences_calls_cs_last_call_timestamp", timestamp);
    }

    /**
     * Get the setting for whether or not to displaying a notification when messages are undelivered.
     *
     * @return true or false
     */
    public static boolean isUndeliveredMessagesNotification()
    {
        // Defaults to true when nothing is stored.
        return getBoolean(appContext, "settings_undelivered_messages_notification", true);
    }

    public static void setUndeliveredMessagesNotification(boolean enabled)
    {
        putBoolean(appContext, "settings_undelivered_messages_notification", enabled);
    }

    public static String getImei()
    {
        // An empty string when no IMEI has been stored.
        return getString(appContext, "settings_imei", "");
    }

    public static void setImei(String imei)
    {
        putString(appContext, "settings_imei", imei);
    }

    /**
     * Get setting for whether or not to sync queued sms (in the phone) with chat module
     *
     * @return true or false
     */
    public static boolean isSmsQueuedSyncEnabled()
    {
        // False when nothing is stored.
        return getBoolean(appContext, "settings_sms_queued_sync_enabled", false);
    }

    /**
     * Stores the list of Welcome Wizard pages shown in the activation process
     *
     * @param pages The pages
     */
    public static void setWelcomeWizardPagesShown(Set<String> pages)
    {
        putStringSet(appContext, "welcomewizard_pages_shown", pages);
    }

    /**
     * Get the list of Welcome Wizard pages shown in the activation process
     *
     * @return The pages shown
     */
    public static Set<String> getWelcomeWizardPagesShown()
    {
        // Returns null rather than an empty set when no pages were ever stored.
        return getStringSet(appContext, "welcomewizard_pages_shown");
    }

    /**
     * Get JSON received from the server for app upgrade
     *
     * @return JSON string
     */
    public static String getAppUpgradeJson()
    {
        // An empty string means no upgrade JSON is held.
        return getString(appContext, "app_upgrade_json", "");
    }

    /**
     * Save JSON received from the server for app upgrade
     *
     * @param json JSON string
     */
    public static void setAppUpgradeJson(String json)
    {
        putString(appContext, "app_upgrade_json", json);
    }

    /**
     * Clears the saved app upgrade info.
     */
    public static void clearAppUpgrade()
    {
        // Both keys are removed through one editor with a single apply, so they are cleared
        // together; app_upgrade_locked is left as it is.
        SharedPreferences.Editor editor = getEditor(appContext);
        editor.remove("app_upgrade_json");
        editor.remove("app_upgrade_version").apply();
    }

    /**
     * Get app version received from the server for app upgrade
     *
     * @return app version
     */
    public static int getAppUpgradeVersion()
    {
        // 0 means no upgrade version has been received.
        return getInt(appContext, "app_upgrade_version", 0);
    }

    /**
     * Get the value of whether or not app upgrade is locked.
     *
     * @return true or false
     */
    public static boolean isAppUpgradeLocked()
    {
        // False until setAppUpgradeLocked(true) is called.
        return getBoolean(appContext, "app_upgrade_locked", false);
    }

    /**
     * Set whether or not app upgrade is locked.
     */
    public static void setAppUpgradeLocked(boolean locked)
    {
        putBoolean(appContext, "app_upgrade_locked", locked);
    }

    /**
     * set app version received from the server for app upgrade
     */
    public static void setAppUpgradeVersion(int value)
    {
        putInt(appContext, "app_upgrade_version", value);
    }

    /**
     * If the sounds still have to be loaded for the first time
     *
     * @return Whether or not the sounds should be loaded
     */
    public static boolean isLoadSoundsFirstTime()
    {
        // True until clearLoadSoundsFirstTime stores false.
        return getBoolean(appContext, "load_sounds_first_time", true);
    }

    /**
     * Marks the sounds as loaded
     */
    public static void clearLoadSoundsFirstTime()
    {
        // Stores false rather than removing the key, so isLoadSoundsFirstTime stays false
        // afterwards.
        putBoolean(appContext, "load_sounds_first_time", false);
    }
}
