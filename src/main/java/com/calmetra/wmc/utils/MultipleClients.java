package com.calmetra.wmc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The purpose of this class is to handle the scenario where another active joyn client is installed.
 */
public class MultipleClients {

    private final static String TAG = "MultipleClients";

    /**
     * The value found under the boolean tag inside the map tag of another client's preferences XML
     * is read as that client's auto-start flag.
     */
    private final static String BOOLEAN_TAG = "boolean";
    private final static String MAP_TAG = "map";

    /**
     * Handles the existence of multiple joyn clients, if there are any
     *
     * @param activity the current activity
     * @return true if a multiple clients scenario is detected and handled. False if the scenario does not exist.
     */
    public static boolean handleMultipleClients(Activity activity) {
        // Always treated as a later run, never as the first run.
        return showMultipleClientsDialog(activity, false);
    }

    /**
     * Analyses the existence of multiple joyn clients and, if they exist, displays a dialog. Otherwise do nothing.
     *
     * @param activity   the current activity
     * @param isFirstRun if this is the first time the user is opening the client
     * @return true if multiple clients exist, false otherwise
     */
    public static boolean showMultipleClientsDialog(Activity activity, boolean isFirstRun) {
        ReportManagerAPI.debug(TAG, "start handling multiple clients");
        boolean multiple = false;

        if (hasMultipleClients()) {
            ReportManagerAPI.debug(TAG, "multiple clients found create dialog, is first run: " + isFirstRun);
            DialogOptions options = createMultipleClientsDialog(activity, isFirstRun);
            DialogManager.enqueue(options);
            multiple = true;
        }

        return multiple;
    }

    /**
     * Determine if there are multiple clients installed and active.
     * The detection is disabled, so this always returns false.
     *
     * @return false
     */
    public static boolean hasMultipleClients() {
        return false;
    }

    /**
     * Finds the installed active Joyn application.
     *
     * @return the package name of the active Joyn application or null if none active
     */
    private static String findActiveJoynPackage() {
        String myPackage = WmcApplication.getContext().getPackageName();

        Set<ApplicationInfo> joynClients = getJoynClients();
        for (ApplicationInfo i : joynClients) {

            // If this is me, ignore
            if (i.packageName.equals(myPackage)) {
                continue;
            }

            // If failed to read the manifest, ignore
            if (i.metaData == null) {
                continue;
            }

            // If active
            if (i.metaData.getBoolean("gsma.joyn.client", false)) {
                // The file sits in the other app's data directory. It is skipped when it is not a
                // regular file or not readable.
                File prefsFile = new File(i.dataDir + "/shared_prefs/gsma.joyn.preferences.xml");
                if (prefsFile.isFile() && prefsFile.canRead()) {
                    try (InputStream stream = new BufferedInputStream(new FileInputStream(prefsFile))) {
                        // The first active client whose flag reads true is returned. HashSet
                        // iteration order is unspecified, so when several clients qualify, which
                        // one is returned is arbitrary.
                        String autoStartString = ConfigXmlParser.findTagValue(stream, MAP_TAG, BOOLEAN_TAG);

                        // parseBoolean gives false for null and accepts "true" in any case.
                        if (Boolean.parseBoolean(autoStartString)) {
                            return i.packageName;
                        }
                    } catch (IOException e) {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, e.getMessage());
                    } catch (XmlPullParserException e) {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, e.getMessage());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates the dialog information for multiple joyn clients that is provided to the DialogManager.
     *
     * @param activity   the activity where the dialogs are going to be shown
     * @param isFirstRun if this is the first time the user is opening the client
     * @return the dialog options
     */
    public static DialogOptions createMultipleClientsDialog(Activity activity, boolean isFirstRun) {
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_HIGH);
        // An empty name is passed when no active client is found.
        String clientName = getActiveJoynClientName(activity, false);

        // "Not now" is the negative button, handled by DialogResultListener with the first-run
        // flag. "Disable" is the positive button and opens the active client's settings.
        return builder.setInputText("Multiple joyn clients")
                .setSubtitle(activity.getString(R.string.app_name))
                .setPositiveButton(activity.getString(R.string.dialog_multiple_clients, clientName))
                .setFullscreen(true)
                .addButton(WmcApplication.getContext().getString(R.string.not_now), DialogButton.ButtonType.BUTTON_NEGATIVE, new DialogResultListener(isFirstRun))
                .addButton(WmcApplication.getContext().getString(R.string.dialog_disable), DialogButton.ButtonType.BUTTON_POSITIVE, new JoynDisableAction(activity))
                .build();
    }

    /**
     * Launches the active joyn client settings.
     *
     * @param context the context to use
     */
    static void launchActiveJoynSettings(Activity context) {
        Set<ApplicationInfo> joynClients = getJoynClients();
        // activePackage may be null; no entry then matches, and nothing is launched.
        String activePackage = findActiveJoynPackage();
        for (ApplicationInfo i : joynClients) {
            if (!i.packageName.equals(activePackage)) {
                continue;
            }

            if (i.metaData == null) {
                ReportManagerAPI.warn(TAG, "Failed trying to launch the active joyn app: Bundle is null");
                break;
            }

            // This metadata value is used as an Intent action string, not as a class name.
            String settingsClass = i.metaData.getString("gsma.joyn.settings.activity");
            if (!TextUtils.isEmpty(settingsClass)) {
                try {
                    Intent intent = new Intent(settingsClass);
                    // NEW_TASK lets the other app's screen start in its own task. NO_HISTORY keeps
                    // it out of the back stack once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(intent);
                } catch (Exception e) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed trying to launch the active joyn app: " + e.getMessage());
                }
            } else {
                ReportManagerAPI.warn(TAG, "Failed trying to launch the active joyn app: Settings class not found");
            }

            // Only the first matching client is handled.
            break;
        }
    }

    /**
     * Gets a set with all the joyn clients installed in the phone.
     *
     * @return a set of ApplicationInfo that contains all the joyn clients installed
     */
    private static Set<ApplicationInfo> getJoynClients() {
        Set<ApplicationInfo> joynClients = new HashSet<>();

        // GET_META_DATA is required here; without it metaData is null and every app would be
        // filtered out.
        List<ApplicationInfo> installedApps = WmcApplication.getContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo i : installedApps) {
            // Excludes this app itself and apps without manifest metadata.
            if (i.metaData != null && !i.packageName.equals(WmcApplication.getContext().getPackageName())) {
                if (i.metaData.getBoolean("gsma.joyn.client", false)) {
                    joynClients.add(i);
                }
            }
        }

        return joynClients;
    }

    /**
     * Gets the name of the joyn client that is active, empty otherwise
     *
     * @return name of the active joyn client or empty
     */
    private static String getActiveJoynClientName(Context context, boolean isFirstRun) {
        String clientName = "";
        Set<ApplicationInfo> joynClients = getJoynClients();

        for (ApplicationInfo appInfo : joynClients) {
            if (appInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            Bundle data = appInfo.metaData;

            String autoStart = "";

            if (data != null) {
                // null when the key is absent.
                Boolean isClientActive = (Boolean) data.get("gsma.joyn.client");
                if (isClientActive != null && isClientActive) {

                    File prefsFile = new File(appInfo.dataDir + "/shared_prefs/gsma.joyn.preferences.xml");
                    if (prefsFile.isFile() && prefsFile.canRead()) {
                        try (InputStream stream = new BufferedInputStream(new FileInputStream(prefsFile))) {
                            autoStart = ConfigXmlParser.findTagValue(stream, MAP_TAG, BOOLEAN_TAG);
                        } catch (IOException e) {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, e.getMessage());
                        } catch (XmlPullParserException e) {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, e.getMessage());
                        }
                    }

                    // When several clients are active, the last one iterated sets the name,
                    // whereas findActiveJoynPackage returns the first.
                    if ((autoStart != null) && autoStart.equalsIgnoreCase("true")) {
                        // On first run the package name is used; otherwise the user-visible app
                        // label.
                        clientName = isFirstRun ? appInfo.packageName : context.getPackageManager().getApplicationLabel(appInfo).toString();
                    }
                }
            }
        }
        return clientName;
    }
}
