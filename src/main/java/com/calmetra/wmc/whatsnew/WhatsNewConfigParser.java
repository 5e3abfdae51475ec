/*
 * Reads the what's new JSON asset at CONFIG_PATH and turns it into WhatsNewPage objects or a
 * version number. Both public readers, loadWhatsNewPages and getWhatsNewVersion, read and parse
 * the file afresh through readJsonFile on each call; nothing is cached. Pages flow from the
 * top-level "configurations" array through parseConfigurations, which joins the "pages" array of
 * every configuration, in order, into one list. Callers can tell a missing or unreadable file
 * (null) from a file with a bad structure (empty list), and WhatsNewFragment treats both as
 * nothing to show.
 */
package com.calmetra.wmc.whatsnew;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for parsing configuration from whats_new_configs.json file.
 * Used to fetch the whats_new config file and extract pages from there.
 */
public class WhatsNewConfigParser {

    /**
     * Load Whats new pages from assets folder
     *
     * @return pages, an empty list if the configuration is invalid, or null if the file could not be read
     */
    public static List<WhatsNewPage> loadWhatsNewPages() {
        // Parse Whats New json file
        JSONObject jsonObject = readJsonFile(WhatsNewConstants.CONFIG_PATH);
        return getPagesFromConfig(jsonObject);
    }

    /**
     * Check if whats new json is present on assets folder
     *
     * @return true if the file exists, false otherwise
     */
    public static boolean isConfigFileAvailable() {
        // Try to open file
        try {
            // Opening and at once closing the asset is only an existence check; the contents are
            // not parsed, so a file that fails JSON parsing still counts as available.
            WmcApplication.getContext().getAssets().open(WhatsNewConstants.CONFIG_PATH).close();
        } catch (IOException e) {
            ReportManagerAPI.error("WhatsNewConfigParser", "Failed reading whats new json file " + WhatsNewConstants.CONFIG_PATH + " : " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns the version of the whats new json file.
     *
     * @return version of the json file, in case of failure, returns -1.
     */
    public static int getWhatsNewVersion() {
        int version = -1;
        JSONObject jsonObject = readJsonFile(WhatsNewConstants.CONFIG_PATH);

        if(jsonObject != null) {
            Object configurationObject;
            try {
                configurationObject = jsonObject.get("configurations");
                if (configurationObject != null && configurationObject instanceof JSONArray) {

                    JSONArray availableVersionsList = (JSONArray) configurationObject;

                    // Scans configurations in order and stops at the first one whose "version"
                    // reads as a value other than -1; an entry without an int version is logged
                    // and skipped, which leaves version at -1, so the next entry is tried.
                    for(int i = 0; i < availableVersionsList.length() && version == -1; i++){
                        try {
                            version = ((JSONObject) availableVersionsList.get(i)).getInt("version");
                            // A version of 21000 is returned as 20100 and any other value as read;
                            // the mapping happens before the loop test, so a mapped value also
                            // ends the scan.
                            if (version == 21000) {
                                version = 20100;
                            }
                        } catch (JSONException e) {
                            ReportManagerAPI.warn("WhatsNewConfigParser","getWhatsNewVersion . Failed parsing whats new jason: " + e.getMessage());
                        }
                    }
                } else {
                    ReportManagerAPI.warn("WhatsNewConfigParser","getWhatsNewVersion . Failed parsing whats new jason. Configuration object: " + configurationObject);
                }
            } catch (JSONException e) {
                ReportManagerAPI.warn("WhatsNewConfigParser","getWhatsNewVersion . Failed parsing whats new jason: " + e.getMessage());
            }
        }
        return version;
    }

    /**
     * Read json file
     *
     * @return json object or null if an error occurred
     */
    private static JSONObject readJsonFile(String filePath) {
        BufferedReader bufferedReader = null;
        try {
            JSONObject jsonObject;

            // Read config file
            InputStream input = WmcApplication.getContext().getAssets().open(filePath);
            // Lines are joined without separators; valid JSON allows line breaks only as
            // whitespace between tokens, so the parsed result is the same.
            bufferedReader = new BufferedReader(new InputStreamReader(input));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            String jsonString = buffer.toString();
            // A root that is not a JSON object throws JSONException here and ends in the null
            // return below.
            jsonObject = new JSONObject(jsonString);

            return jsonObject;

        } catch (FileNotFoundException e) {
            ReportManagerAPI.error("WhatsNewConfigParser", "Failed reading whats new json file " + filePath + " : " + e.getMessage(), e);
        } catch (IOException e) {
            ReportManagerAPI.error("WhatsNewConfigParser", "Failed reading whats new json file " + filePath + " : " + e.getMessage(), e);
        } catch (JSONException e) {
            ReportManagerAPI.error("WhatsNewConfigParser", "Failed reading whats new json file " + filePath + " : " + e.getMessage(), e);
        } finally {
            // Closing the reader also closes the asset stream it wraps; the reader is still null
            // only when opening the asset failed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    ReportManagerAPI.error("WhatsNewConfigParser", "Failed reading whats new json file " + filePath + " : " + e.getMessage(), e);
                }
            }
        }

        return null;
    }

    /**
     * Get the pages from the config json object
     *
     * @param jsonObject whats new json object
     * @return list of pages, or null if there's no json object
     */
    private static List<WhatsNewPage> getPagesFromConfig(JSONObject jsonObject) {
        // Null passes straight through so that loadWhatsNewPages keeps the unreadable-file case
        // apart from an empty configuration.
        return jsonObject == null ? null : parseConfigurations(jsonObject);
    }

    /**
     * Parse json for configuration
     */
    private static List<WhatsNewPage> parseConfigurations(JSONObject jsonObject) {
        Object configurationObject;
        try {
            configurationObject = jsonObject.get("configurations");
            // JSONObject.get throws when the key is absent, so a missing "configurations" lands in
            // the catch below, while a value that is present but not an array is handled here;
            // both give an empty list.
            if (configurationObject == null || !(configurationObject instanceof JSONArray)) {
                ReportManagerAPI.warn("WhatsNewConfigParser", "Failed parsing whats new jason. Configuration object: " + configurationObject);
                return new ArrayList<>();
            }
        } catch (JSONException e) {
            ReportManagerAPI.warn("WhatsNewConfigParser", "Failed parsing whats new jason: " + e.getMessage());
            return new ArrayList<>();
        }

        JSONArray availableConfigsList = (JSONArray) configurationObject;
        List<WhatsNewPage> result = new ArrayList<>();

        try {
            for(int i = 0; i < availableConfigsList.length(); i++) {
                // Each configuration's pages are added in array order, so list position, and with
                // it pager position, follows the file order across all configurations.
                result.addAll(parsePagesArray((JSONObject) availableConfigsList.get(i)));
            }
        } catch (JSONException e) {
            ReportManagerAPI.warn("WhatsNewConfigParser", "Failed parsing whats new jason: " + e.getMessage());
            // One malformed configuration or page also discards the pages gathered so far, so the
            // result is all or nothing.
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Parse the pages of a configuration
     */
    private static ArrayList<WhatsNewPage> parsePagesArray(JSONObject configVersion) throws JSONException {
        ArrayList<WhatsNewPage> locationsList = new ArrayList<>();
        // getJSONArray throws JSONException when "pages" is missing or is not an array;
        // parseConfigurations catches it.
        JSONArray array = configVersion.getJSONArray("pages");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each element is taken as an object; for any key that is absent the matching
                // setter is simply not called on the new page.
                JSONObject object = (JSONObject) array.get(i);
                WhatsNewPage item = new WhatsNewPage();
                if (object.has("id")) {
                    item.setId(object.getString("id"));
                }
                if (object.has("fragment")) {
                    item.setFragmentClassName(object.getString("fragment"));
                }
                if (object.has("mandatory")) {
                    item.setMandatory(object.getBoolean("mandatory"));
                }
                if (object.has("title_string_key")) {
                    // String and drawable names are turned into resource ids through AppUtils at
                    // parse time, not when the page is shown.
                    item.setTitleResId(AppUtils.getStringResourceId(object.getString("title_string_key")));
                }
                if (object.has("text_string_key")) {
                    item.setTextResId(AppUtils.getStringResourceId(object.getString("text_string_key")));
                }
                if (object.has("image_resource")) {
                    item.setImageResId(AppUtils.getDrawableResourceId(object.getString("image_resource")));
                }
                locationsList.add(item);
            }
        }
        return locationsList;
    }

}
