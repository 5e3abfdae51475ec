package com.calmetra.wmc.calls.composer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.WindowManager;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.BitMaskUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.vowifi.VoWifiManager;

import obfuscated.AppModuleManager;

/**
 * Class that decides whether outgoing calls are intercepted and shows the related dialogs.
 */
public final class CallInterceptUtils {

    /**
     * Only one overlay dialog is held; every show method dismisses the previous one first, and
     * dismissDialog clears the reference.
     */
    private static AlertDialog dialog;

    /**
     * Enumeration with the mapped requirements to the AppModuleManager flags.
     */
    private enum NetworkRequirement {
        /**
         * Each requirement is a distinct bit, so the configured value can combine several. For
         * example, 6 = 2 | 4 enables 2G and 3G but no Wifi.
         */
        WIFI(1),
        CELLULAR_2G(2),
        CELLULAR_3G(4),
        CELLULAR_4G(8),
        WHITELISTED_WIFI(16);

        private int flags;

        NetworkRequirement(int flags) {
            this.flags = flags;
        }

        /**
         * Returns true if this requirement is set in the given requirement flags.
         *
         * @param requirements the configured requirement flags
         * @return true if this requirement is set in the given requirement flags
         */
        public boolean matchesRequirements(int requirements) {
            return BitMaskUtils.intersects(requirements, flags);
        }
    }

    /**
     * Verifies if the outgoing call should be intercepted.
     * <p>
     * This method checks if the user meets the required network conditions specified in the module manager,
     * if the user is registered, if VoIP or video calls are available and if VoIP breakout is enabled
     * for the destination.
     *
     * @param destination The destination number to be checked.
     * @return <code>true</code>if the outgoing call should be intercepted, <code>false</code>otherwise.
     */
    public static boolean shouldInterceptCall(final PhoneNumber destination) {
        // 1. Network condition
        if (PlatformService.isUsingWifi(false)) {
            // On Wifi only the Wifi bits count, otherwise only the cellular bits; each failed
            // check returns false at once, before registration is looked at.
            if (!isWifiAllowed()) {
                // User is not using a valid Wifi connection
                ReportManagerAPI
                        .debug("CallInterceptUtils", "shouldInterceptCall. User is not using a valid Wifi connection");
                return false;
            }
        } else {
            if (!isCellularAllowed()) {
                // User is not using a valid cellular connection
                ReportManagerAPI
                        .debug("CallInterceptUtils", "shouldInterceptCall. User is not using a valid cellular connection");
                return false;
            }
        }

        // 2. User must be registered
        if (!ControlManager.getInstance().isConnected()) {
            // User is not registered
            ReportManagerAPI.debug("CallInterceptUtils", "shouldInterceptCall. User is not registered");
            return false;
        }

        // 3. Verify capabilities
        if (!CapabilityFlags.isVoipCallsListenerEnabled()
                && !CapabilityFlags.isVoipCallsListenerOnlineEnabled()) {
            // Video and VoIP are not available
            ReportManagerAPI.debug("CallInterceptUtils", "shouldInterceptCall. Video and VoIP are not available");
            // Interception needs at least one of the two listener flags; it stops here only when
            // both are off.
            return false;
        } else {
            // Destinations with capabilities are gated by isBreakoutEnabled, all others by
            // isBreakoutLiveEnabled.
            if (ContactUtils.hasCapabilities(destination)) {
                // Check the VoIP breakout setting that applies to the destination
                if (!CapabilityFlags.isBreakoutEnabled()) {
                    ReportManagerAPI
                            .debug("CallInterceptUtils", "shouldInterceptCall. VoIP breakout to offline users is not available");
                    return false;
                }
            } else {
                if (!CapabilityFlags.isBreakoutLiveEnabled()) {
                    ReportManagerAPI
                            .debug("CallInterceptUtils", "shouldInterceptCall. VoIP breakout to offline users is not available");
                    return false;
                }
            }
        }

        // 4. If all conditions were met, the call must be intercepted
        ReportManagerAPI.debug("CallInterceptUtils", "shouldInterceptCall. Call should be intercepted");
        return true;
    }

    /**
     * Intercepts the outgoing call to a given destination.
     * <p>
     * When the destination is blacklisted for the call type, a dialog informing
     * that it is blocked is presented to the user. Otherwise, the call is placed
     * as a VoIP call.
     *
     * @param destination The destination number to place the call.
     * @param isVideo     Flag that indicates if the call is a video call or not.
     */
    public static void interceptCall(Context context, final PhoneNumber destination, boolean isVideo) {
        // The blacklist is checked against the feature matching the call type, so a number blocked
        // only for video can still get a voice call.
        if (isVideo) {
            if (BlackListManager.getInstance().isBlockedForService(destination.getUri(),
                    ServiceFeature.IP_VIDEO_CALL)) {
                showBlockedDialog(context);
            } else {
                placeVideoCall(destination);
            }
        } else {
            if (BlackListManager.getInstance().isBlockedForService(destination.getUri(),
                    ServiceFeature.IP_VOICE_CALL)) {
                showBlockedDialog(context);
            } else {
                placeAudioCall(destination);
            }
        }
    }

    /**
     * Places an outgoing audio call.
     *
     * @param destination The callee of the outgoing audio call.
     */
    private static void placeAudioCall(final PhoneNumber destination) {
        CallsManager.getInstance().dialCallOption(destination.getUri(), false);
    }

    /**
     * Places an outgoing video call.
     *
     * @param destination The callee of the outgoing video call.
     */
    private static void placeVideoCall(final PhoneNumber destination) {
        CallsManager.getInstance().dialVideoCallOption(destination.getUri(), false);
    }

    /**
     * Shows the dialog informing that the destination is blocked, or requests
     * the overlay permission when the app can't draw overlays.
     */
    private static void showBlockedDialog(final Context context) {
        // Without overlay permission the system-alert dialog can't be shown, so a toast is posted
        // to the main looper instead.
        if (!PermissionUtils.canDrawOverlays(WmcApplication.getContext())) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new RequestOverlayPermissionRunnable());
        } else {
            // An older dialog is dismissed first so the static field never loses track of a
            // visible one.
            dismissDialog();

            final String dialogMessage = context.getString(R.string.dialog_block_native,
                    context.getString(R.string.app_name));

            // The themed wrapper fixes the dialog style regardless of the theme of the passed
            // context.
            Context ctx =
                    new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.app_name).setMessage(dialogMessage).setCancelable(true)
                .setPositiveButton(R.string.dialog_dismiss, new DismissDialogListener());
            dialog = builder.create();
            // TYPE_SYSTEM_ALERT puts the dialog above other apps without an activity window, which
            // is why overlay permission is checked first.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // Full width, wrapped height, centred; the attributes are written back before show so
            // they take effect.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    /**
     * Shows a dialog asking whether the app should be used for the call.
     */
    public static void showDefaultAppDialog(final Context context, PhoneNumber destination, boolean isVideo) {
        // Unlike the other two dialogs, the denied toast is shown directly with the application
        // context, not posted to the main looper.
        if (!PermissionUtils.canDrawOverlays(WmcApplication.getContext())) {
            PermissionUtils.showPermissionDeniedToast(WmcApplication.getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW);
        } else {
            dismissDialog();

            Context ctx =
                    new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            // Yes dismisses and goes through interceptCall; Not now clears the don't-intercept
            // flag and dials natively.
            builder.setTitle(R.string.app_name)
                .setMessage(R.string.call_default_app_use)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_yes, new DefaultAppYesListener(context, destination, isVideo))
                .setNegativeButton(R.string.dialog_not_now, new CancelDefaultAppListener(context, destination));

            dialog = builder.create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    /**
     * Shows a hint dialog asking whether the app should be used for the call.
     */
    public static void showDefaultAppHintDialog(final Context context, PhoneNumber destination, boolean isVideo) {
        if (!PermissionUtils.canDrawOverlays(WmcApplication.getContext())) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new RequestOverlayPermissionHintRunnable());
        } else {
            dismissDialog();

            Context ctx =
                    new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            // Yes goes to CallDialogClickListener; Not now stores the current time as the last
            // native call time and dials normally.
            builder.setTitle(R.string.app_name)
                    .setMessage(R.string.call_default_app_use_hint)
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_yes, new CallDialogClickListener(context, destination, isVideo))
                    .setNegativeButton(R.string.dialog_not_now, new CancelDefaultAppHintListener(context, destination));

            dialog = builder.create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    /**
     * Performs a regular call to the destination.
     */
    public static void dialNumber(Context context, PhoneNumber destination) {
        // Without CALL_PHONE the method returns without placing a call.
        if (PermissionUtils.hasPermission(context, Manifest.permission.CALL_PHONE)) {
            // Dials the username part of the destination URI as a tel: number.
            Uri uri = Uri.fromParts("tel", destination.getUri().getUsername(), null);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            // NEW_TASK is required when context is not an activity, such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing when no dialog is held; otherwise it dismisses the dialog and drops the
     * reference.
     */
    static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Verifies if we are using a cellular network and that type of it is valid.
     *
     * @return <code>true</code> if we are using a valid cellular connection, <code>false</code>otherwise.
     */
    public static boolean isCellularAllowed() {
        boolean valid = false;
        // Requirements are read on every check, so a configuration change applies to the next
        // outgoing call.
        int requirements = AppModuleManager.getInstance()
            .getIntArgument("Calls",
                "calls_cs_intercept_requirements");
        int networkType = PlatformService.getCellularNetworkType();

        ReportManagerAPI.debug("CallInterceptUtils",
            "current network type: " + networkType + " requirements: " + requirements);

        // Network types as reported by PlatformService
        switch (networkType) {
            // Types 1-2 need the 2G bit, 3-4 the 3G bit and 5 the 4G bit; any other type is never
            // valid. For example, type 4 with requirements 2 fails.
            case 1:
            case 2:
                if (NetworkRequirement.CELLULAR_2G.matchesRequirements(requirements)) {
                    valid = true;
                }
                break;

            case 3:
            case 4:
                if (NetworkRequirement.CELLULAR_3G.matchesRequirements(requirements)) {
                    valid = true;
                }
                break;

            case 5:
                if (NetworkRequirement.CELLULAR_4G.matchesRequirements(requirements)) {
                    valid = true;
                }
                break;

            default:
                // Unknown network type
                break;
        }

        ReportManagerAPI.debug("CallInterceptUtils", "is valid cellular network type: " + valid);

        return valid;
    }

    /**
     * Verifies if the Wifi connection is valid.
     *
     * @return <code>true</code> if the Wifi connection is valid, <code>false</code>otherwise.
     */
    private static boolean isWifiAllowed() {
        boolean valid = false;
        int requirements = AppModuleManager.getInstance()
            .getIntArgument("Calls",
                "calls_cs_intercept_requirements");
        // The Wifi bit accepts any Wifi and wins; whitelisted Wifi is checked only when that bit
        // is absent. With neither bit set, Wifi is invalid.
        if (NetworkRequirement.WIFI.matchesRequirements(requirements)) {
            // Any kind of Wifi connection is valid
            valid = true;
            ReportManagerAPI.debug("CallInterceptUtils", "Using Wifi");
        } else {
            if (NetworkRequirement.WHITELISTED_WIFI.matchesRequirements(requirements)) {
                // Verify if it is a whitelisted Wifi connection
                valid = VoWifiManager.getInstance().isEnabledForCurrentNetwork();
                ReportManagerAPI.debug("CallInterceptUtils", "Using whitelisted wifi: " + valid);
            }
        }

        return valid;
    }

}
