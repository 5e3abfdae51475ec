package com.calmetra.wmc.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.io.IOException;

/**
 * Class responsible for checking and updating whether the current device is registered in GCM services
 */
public class GcmRegistrationManager {

    // Pending callback for registration checks
    private DeviceUtils.ConnectivityListener pendingCallback;

    public GcmRegistrationManager() {
        // Trigger an immediate check, if needed
        if (needsRegistration()) {
            // updateNotificationToken must run off the main thread, so the constructor hands it to
            // a new thread. The thread starts only when needsRegistration() is true.
            new Thread(new GcmRegistrationTask(this)).start();
        }
    }

    /**
     * Updates Google Cloud Messaging notification parameters, in case the registration token has not been set
     * or the version of the application has changed.
     * Must be invoked outside main thread.
     *
     * @param context the application context
     */
    public void updateNotificationToken(Context context) {
        // Token and version are checked together. An empty token, or any difference between the
        // stored version and the current version name, forces a new registration.
        String currentToken = PlatformService.getNotificationToken();
        String currentVersion = PlatformService.getNotificationVersion();
        String applicationVersion = AppUtils.getVersionName();
        // Update if notification token has not been set yet or app version was updated
        if (TextUtils.isEmpty(currentToken) || !TextUtils.equals(currentVersion, applicationVersion)) {
            String newToken = registerGcmToken(context);
            // Return before anything is stored and before the preference and tag are set. The
            // stored state stays unchanged, so the next check tries again.
            if (TextUtils.isEmpty(newToken)) {
                // Failed to generate new token
                return;
            }
            // Token and version are written only together and only after success. A later version
            // compare then matches the token that is actually held.
            PlatformService.setNotificationToken(newToken);
            PlatformService.setNotificationVersion(applicationVersion);
        }

        // Ensure that notifications are enabled
        AppPreferences.putBoolean(WmcApplication.getContext(), "google_cloud_messaging_notifications", true);

        // Set new tag
        PlatformService.setNotificationTag("+u.wit.gcm");
    }

    /**
     * Registers the application on Google Cloud Messaging.
     * Must be invoked outside main thread.
     *
     * @param context Application context
     * @return the new token, or null if the registration failed
     */
    private String registerGcmToken(Context context) {
        GoogleCloudMessaging instance = GoogleCloudMessaging.getInstance(context);

        String token;
        try {
            // register() blocks on the network and throws IOException on failure. This is why
            // every caller must stay off the main thread.
            token = instance.register("YOUR_GCM_SENDER_ID");
        } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "GoogleCloudMessagingManager",
                    "Could not register application on Google Cloud Messaging");
            // Register to connectivity events, to retry registration
            if (pendingCallback == null) {
                // Only one connectivity callback is kept. Repeated failures reuse it rather than
                // subscribing again.
                pendingCallback = new GcmRegistrationCallback(this);
                DeviceUtils.subscribeConnectivityEvents(pendingCallback);
            }

            return null;
        }

        // Cancel any pending callbacks
        if (pendingCallback != null) {
            DeviceUtils.unsubscribeConnectivityEvents(pendingCallback);
            pendingCallback = null;
        }

        return token;
    }

    /**
     * Unregisters the current device from GCM services
     */
    public void unregister() {
        // Only the tag and the preference are reset. The stored token and version stay as they
        // are.
        PlatformService.setNotificationTag("");
        AppPreferences.putBoolean(WmcApplication.getContext(), "google_cloud_messaging_notifications", false);
        // Cancel any pending registration retry
        if (pendingCallback != null) {
            DeviceUtils.unsubscribeConnectivityEvents(pendingCallback);
            pendingCallback = null;
        }
    }

    //region internal logic

    /**
     * Checks whether GCM registration must be performed
     *
     * @return true if it is not registered or needs refresh, false otherwise
     */
    private boolean needsRegistration() {
        // Always false while GCM notifications are disabled. Otherwise an empty tag alone is
        // enough, even with a current token and version.
        boolean needsRegistration = false;

        // Abort if GCM registration is disabled
        if (AppPreferences.isGcmNotifications()) {
            // Check if the current notification tag is not defined
            if (TextUtils.isEmpty(PlatformService.getNotificationTag())) {
                needsRegistration = true;
            } else {
                // Check if the token is defined or the application version has changed
                String currToken = PlatformService.getNotificationToken();
                String currVersion = PlatformService.getNotificationVersion();
                String appVersion = AppUtils.getVersionName();
                if (TextUtils.isEmpty(currToken) || !TextUtils.equals(currVersion, appVersion)) {
                    needsRegistration = true;
                }
            }
        }

        return needsRegistration;
    }

    //endregion
}
