/*
 * Holds the app-wide UpgradeManager singleton and the UpgradeInfo model of one upgrade message.
 * UpgradeInfo is built from JSON, either received or stored in preferences, and turns itself back
 * into JSON for saving. Missing or malformed input marks it invalid, and an invalid info never
 * asks to notify. Whether to notify depends on the dismissed flag, on whether a mandatory version
 * is at or above the running version, and on a stored version code check. Version strings are
 * compared component by component as up to four integers.
 */
package com.calmetra.wmc.upgradesystem;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides the upgrade manager, which handles EUCR upgrade messages (urn:wit:rcs:upgrade-info).
 *
 * The upgrade information holds the upgrade url, the "what's new" text, the latest and mandatory
 * versions and whether the upgrade was already dismissed or may be dismissed.
 */
@KeepProguard
public class AppUpgradeManager
{
    /**
     * Volatile plus the synchronized second check means only one DefaultAppUpgradeManager, with
     * its listener registrations, is built.
     */
    private static volatile UpgradeManager sInstance;

    public static UpgradeManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized (AppUpgradeManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new DefaultAppUpgradeManager();
                }
            }
        }
        return sInstance;
    }

    public static class UpgradeInfo
    {
        private boolean alreadyDismissed;
        private boolean showDismiss;
        private String whatsNew;
        private String upgradeUrl;
        private String latestVersion;
        private String mandatoryVersion;
        /**
         * Set for empty input or any JSON error, and it makes shouldNotify return false.
         */
        private boolean invalid;

        public UpgradeInfo(String json)
        {
            if (TextUtils.isEmpty(json))
            {
                invalid = true;
            }
            else
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(json);
                    // Absent or null text fields become empty strings, so these getters return no
                    // null for a valid info.
                    upgradeUrl = jsonObject.isNull("upgrade_url") ? "" : jsonObject.getString("upgrade_url");
                    whatsNew = jsonObject.isNull("whats_new") ? "" : jsonObject.getString("whats_new");
                    latestVersion = jsonObject.isNull("latest_version") ? "" : jsonObject.getString("latest_version");
                    mandatoryVersion = !jsonObject.isNull("mandatory_version") && jsonObject.getString("mandatory_version").matches("(\\d+\\.){2,3}(\\*|\\d+)") ? jsonObject.getString("mandatory_version") : "";
                    // A missing or null flag means the upgrade was not yet dismissed.
                    alreadyDismissed = !jsonObject.isNull("already_dismissed") && jsonObject.getBoolean("already_dismissed");
                    // Absent means the dismiss button is shown; otherwise only true or the value 1
                    // shows it.
                    showDismiss = jsonObject.isNull("show_dismiss") || (jsonObject.get("show_dismiss") instanceof Boolean ? jsonObject.getBoolean("show_dismiss") : jsonObject.getInt("show_dismiss") == 1);
                    // Reached only if every field parsed; a show_dismiss value that is neither
                    // boolean nor numeric throws above and makes the whole info invalid.
                    invalid = false;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    invalid = true;
                }
            }
        }

        /**
         * Writes every field except invalid, under the same keys the constructor reads, so a valid
         * saved info reloads with the same values.
         */
        private String toJson() throws JSONException
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("upgrade_url", upgradeUrl);
            jsonObject.put("whats_new", whatsNew);
            jsonObject.put("mandatory_version", mandatoryVersion);
            jsonObject.put("already_dismissed", alreadyDismissed);
            jsonObject.put("show_dismiss", showDismiss);
            jsonObject.put("latest_version", latestVersion);
            return jsonObject.toString();
        }

        /**
         * DismissClickListener and UpgradeClickListener call this after setting the dismissed
         * flag, so the dismissal survives a restart.
         */
        public void save()
        {
            try
            {
                String json = toJson();
                AppPreferences.setAppUpgradeJson(json);
            }
            catch (JSONException e)
            {
                ReportManagerAPI.debug("AppUpgradeManager", "Couldn't parse json. " + e.getLocalizedMessage());
            }
        }

        public boolean shouldNotify()
        {
            // Dismissing silences only optional upgrades. The last check passes while the saved
            // version code is not above the version code stored when the message arrived.
            return !invalid && (!alreadyDismissed || isMandatory())
                    && AppPreferences.getSavedVersionCode() <= AppPreferences.getAppUpgradeVersion();
        }

        public boolean isDismissable()
        {
            return showDismiss;
        }

        public String getWhatsNew()
        {
            return whatsNew;
        }

        public String getUpgradeUrl()
        {
            return upgradeUrl;
        }

        public void setAlreadyDismissed(boolean alreadyDismissed)
        {
            this.alreadyDismissed = alreadyDismissed;
        }

        /**
         * Returns true when version is greater than or equal to the running version name, and
         * false if either one cannot be parsed. For example, "2.0.0" against "1.9.9" is true at
         * the first component, "1.2.3" against "1.2.4" is false, and "1.2.3" against "1.2.3" is
         * true through Arrays.equals.
         */
        private boolean isNewerThanCurrent(String version)
        {
            boolean newer = false;
            try
            {
                int[] latest = parseVersion(version);
                int[] current = parseVersion(AppUtils.getVersionName());

                // Compare versions
                if ((
                        (latest[0] > current[0]) ||
                                (latest[0] == current[0] && latest[1] > current[1]) ||
                                (latest[0] == current[0] && latest[1] == current[1] && latest[2] > current[2]) ||
                                (latest[0] == current[0] && latest[1] == current[1] && latest[2] == current[2] && latest[3] > current[3]) ||
                                Arrays.equals(latest, current)))
                {
                    newer = true;
                }
            }
            catch (IllegalArgumentException e)
            {
                // Just trying to parse the given version, possibly incorrect
                ReportManagerAPI.error("UpgradeObject", "Failed trying to parse the version: " + e.getMessage());
            }
            return newer;
        }

        /**
         * Splits on dots and hyphens and fills four slots, with missing ones defaulting to 0. A
         * non-numeric fourth part is ignored, so "3.1.0-beta" gives [3,1,0,0]. A non-numeric
         * earlier part, such as the * in "4.2.*", throws IllegalArgumentException.
         */
        private int[] parseVersion(String version)
        {
            // Four slots, so that the fourth component can be compared
            int[] parsed = {0, 0, 0, 0};
            try
            {
                String[] parts = version.split("[.-]");

                // split drops trailing empty strings, so only input made solely of separators,
                // such as "..", reaches this throw.
                if (parts.length == 0)
                {
                    throw new IllegalArgumentException("Invalid version: " + version);
                }

                parsed[0] = Integer.valueOf(parts[0]);
                parsed[1] = parts.length >= 2 ? Integer.valueOf(parts[1]) : 0;
                parsed[2] = parts.length >= 3 ? Integer.valueOf(parts[2]) : 0;
                parsed[3] = parts.length >= 4 && parts[3].matches("\\d+") ? Integer.valueOf(parts[3]) : 0;
                return parsed;
            }
            catch (NumberFormatException e)
            {
                throw new IllegalArgumentException("Invalid version: " + version);
            }
        }

        public boolean isMandatory()
        {
            // An empty mandatory version is never mandatory; otherwise the upgrade stays mandatory
            // until the running version is past it.
            return !TextUtils.isEmpty(mandatoryVersion) && isNewerThanCurrent(mandatoryVersion);
        }

        @Override
        public String toString()
        {
            // Serialising failures yield an empty string rather than an exception.
            String json = "";
            try
            {
                json = toJson();
            }
            catch (JSONException e)
            {
                // Nothing to do
            }
            return json;
        }
    }
}
