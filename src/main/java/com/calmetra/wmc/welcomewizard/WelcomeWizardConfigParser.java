/*
 * Turns the welcome wizard asset file into a list of page descriptions. loadPages reads
 * welcomewizard/config.json into a JSONObject, or null on any read or parse failure. parsePages
 * then takes each element of its "pages" array through parsePage. Any failure is reported through
 * ReportManagerAPI and gives an empty list or a skipped page, so callers get a list and never an
 * exception.
 */
package com.calmetra.wmc.welcomewizard;

import android.content.res.AssetManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppUtils;

import java.io.BufferedReader;
import java.io.File;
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
 * Parses json into a list of {@link WelcomeWizardPageData}
 */
public class WelcomeWizardConfigParser {

    /**
     * Reads the welcome wizard config file from the assets.
     *
     * @return A list of {@link WelcomeWizardPageData}
     */
    public static List<WelcomeWizardPageData> loadPages() {
        // A null result from readConfigFile is passed on, and parsePages turns it into an empty
        // list.
        JSONObject whatsNew = readConfigFile();
        return parsePages(whatsNew);
    }

    private static JSONObject readConfigFile() {
        // File.separator is "/" on Android, which matches the separator AssetManager paths use.
        String configFile = "welcomewizard" + File.separator + "config.json";
        BufferedReader bufferedReader = null;

        try {
            AssetManager assets = WmcApplication.getContext().getAssets();
            // If open throws, bufferedReader is still null, so the finally block has nothing to
            // close.
            InputStream inputStream = assets.open(configFile);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine drops line endings, so the lines are joined with no separator. JSON does
            // not depend on whitespace between tokens.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            String data = stringBuilder.toString();
            // A JSONException is thrown if the text is not a single JSON object.
            return new JSONObject(data);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it has to be caught before
            // the general IOException handler.
            ReportManagerAPI.error("WelcomeWizardConfigParser", "Failed reading whats new json file " + configFile + " : " + e.getMessage());
            return null;
        } catch (IOException e) {
            ReportManagerAPI.error("WelcomeWizardConfigParser", "Failed reading whats new json file " + configFile + " : " + e.getMessage());
            return null;
        } catch (JSONException e) {
            ReportManagerAPI.error("WelcomeWizardConfigParser", "Failed parsing whats new json file " + configFile + " : " + e.getMessage());
            return null;
        } finally {
            // The reader is closed on every path. An error while closing is ignored because the
            // result has already been decided.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // Nothing to do here
                }
            }
        }
    }

    private static List<WelcomeWizardPageData> parsePages(JSONObject whatsNew) {
        List<WelcomeWizardPageData> whatsNewPages;
        // There is no config to parse, so the wizard gets an empty page list.
        if (whatsNew == null) {
            ReportManagerAPI.warn("WelcomeWizardConfigParser", "Invalid config file: " + whatsNew);
            whatsNewPages = new ArrayList<>();
        } else {
            try {
                // JSONObject.get throws JSONException when "pages" is missing, and the outer catch
                // turns that into an empty list.
                Object pageElement = whatsNew.get("pages");

                if (pageElement == null || !(pageElement instanceof JSONArray)) {
                    ReportManagerAPI.warn("WelcomeWizardConfigParser", "Invalid config file: " + whatsNew);
                    return new ArrayList<>();
                }

                JSONArray whatsNewPageList = (JSONArray) pageElement;
                // An empty array is reported and returns an empty list, the same as a missing one.
                if (whatsNewPageList.length() == 0) {
                    ReportManagerAPI.warn("WelcomeWizardConfigParser", "Invalid config file: " + whatsNew);
                    return new ArrayList<>();
                }

                whatsNewPages = new ArrayList<>();

                // Each page is parsed on its own, so one bad entry is skipped and the rest are
                // kept. For example, pages [A, bad, C] give [A, C].
                for (int pageIndex = 0; pageIndex < whatsNewPageList.length(); pageIndex++) {
                    try {
                        // parsePage returns null when "id" is missing, and such a page is not
                        // added.
                        WelcomeWizardPageData wizardPageData = parsePage((JSONObject) whatsNewPageList.get(pageIndex));
                        if (wizardPageData != null) {
                            whatsNewPages.add(wizardPageData);
                        }
                    } catch (JSONException e) {
                        // This is reached when a required field of one page cannot be read. The
                        // loop then goes on with the next index.
                        ReportManagerAPI.warn("WelcomeWizardConfigParser", "Invalid config object: " + whatsNew + "; index=" + pageIndex + ": " + e.getLocalizedMessage());
                    }
                }
            } catch (JSONException e) {
                // This is reached when "pages" cannot be read at all. No partial list is returned.
                ReportManagerAPI.warn("WelcomeWizardConfigParser", "Invalid config file: " + whatsNew + ": " + e.getLocalizedMessage());
                return new ArrayList<>();
            }
        }
        return whatsNewPages;
    }

    /**
     * Throws JSONException when a required field is missing or has the wrong type, and parsePages
     * catches it for that page.
     */
    private static WelcomeWizardPageData parsePage(JSONObject wizardPageData) throws JSONException {
        WelcomeWizardPageData page = new WelcomeWizardPageData();
        // "id" is the only field checked up front. Without it the page is reported and null is
        // returned.
        if (!wizardPageData.has("id")) {
            page = null;
            ReportManagerAPI.warn("WelcomeWizardConfigParser", "Invalid page. One of the mandatory fields is missing: " + wizardPageData);
        } else {
            page.setPageId(wizardPageData.getString("id"));
            // Missing flags take defaults: active true, can_show_again true, mandatory false. For
            // example, {"id":"a","fragment":"F"} gives an active page that can show again and is
            // not mandatory.
            page.setActive(wizardPageData.has("active") ? wizardPageData.getBoolean("active") : true);
            page.setCanShowAgain(wizardPageData.has("can_show_again") ? wizardPageData.getBoolean("can_show_again") : true);
            page.setMandatory(wizardPageData.has("mandatory") ? wizardPageData.getBoolean("mandatory") : false);

            // A page with "fragment" is identified by that name only. Its title, image and text
            // are not read and stay 0.
            if (wizardPageData.has("fragment")) {
                page.setFragmentName(wizardPageData.getString("fragment"));
            } else {

                // title_string_key and image_name are required for a page without a fragment. If
                // either is missing, getString throws and the page is skipped.
                String titleKey = wizardPageData.getString("title_string_key");
                int titleId = AppUtils.getStringResourceId(titleKey);
                page.setTitleRes(titleId);

                String imageKey = wizardPageData.getString("image_name");
                int imageId = AppUtils.getDrawableResourceId(imageKey);
                page.setImageRes(imageId);

                // Text is optional, and 0 means no text resource.
                if (wizardPageData.has("text_string_key")) {
                    String textKey = wizardPageData.getString("text_string_key");
                    int textId = AppUtils.getStringResourceId(textKey);
                    page.setTextRes(textId);
                } else {
                    page.setTextRes(0);
                }

            }
        }

        return page;
    }

}
