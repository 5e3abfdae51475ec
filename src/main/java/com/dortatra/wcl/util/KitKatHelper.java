/*
 * Answers which app is the device's default SMS app and opens the system prompt to change it,
 * based on whether the platform is Android 4.4 (API 19) or newer. Every public method checks
 * supportsKitKat() first. Below API 19 the queries report unsupported, empty or true, and the
 * change requests do nothing. enableOlderBroadcastListeners uses the same version test to switch
 * the app's SmsBroadcastReceiver and PushReceiver components on or off.
 */
package com.dortatra.wcl.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.dortatra.wcl.sdk.mms.transaction.PushReceiver;
import com.dortatra.wcl.sdk.sms.SmsBroadcastReceiver;

@SuppressLint("NewApi")
public class KitKatHelper {

    public enum DefaultSMSApp {
        DEFAULT_OWN,
        DEFAULT_OEM,
        DEFAULT_OTHER,
        DEFAULT_UNSUPPORTED;

        /**
         * Maps 0 to 3 to the constants in declaration order; any other value gives null.
         */
        private static DefaultSMSApp fromInt(int value) {
            DefaultSMSApp res = null;
            switch (value) {
                case 0:
                    res = DEFAULT_OWN;
                    break;
                case 1:
                    res = DEFAULT_OEM;
                    break;
                case 2:
                    res = DEFAULT_OTHER;
                    break;
                case 3:
                    res = DEFAULT_UNSUPPORTED;
                    break;
                default:
                    break;
            }
            return res;
        }

    }

    public static boolean supportsKitKat() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * Compares the system's default SMS package with this app's own package. Two stock messaging
     * package names count as DEFAULT_OEM. Any other value falls to DEFAULT_OTHER, including a null
     * result when no default is set.
     */
    public static DefaultSMSApp getDefaultSmsApp(Context context) {
        DefaultSMSApp res;
        if (!supportsKitKat()) {
            res = DefaultSMSApp.DEFAULT_UNSUPPORTED;
        } else {
            String ownPackage = context.getPackageName();
            String smsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            if (ownPackage.equals(smsPackage)) {
                res = DefaultSMSApp.DEFAULT_OWN;
            } else {
                if ("com.android.mms".equals(smsPackage) || "com.htc.sense.mms".equals(smsPackage)) {
                    res = DefaultSMSApp.DEFAULT_OEM;
                } else {
                    res = DefaultSMSApp.DEFAULT_OTHER;
                }
            }
        }
        return res;
    }

    /**
     * Never returns null: before API 19, or when the system reports no default, the result is an
     * empty string.
     */
    public static String getDefaultSmsAppPackageName(Context context) {
        if (supportsKitKat()) {
            String smsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            if (smsPackage != null) {
                return smsPackage;
            }
        }

        return "";
    }

    /**
     * Returns true on every device below API 19, since no default-app concept exists there.
     */
    public static boolean isDefaultSmsApp(Context context) {
        String ownPackage = context.getPackageName();

        return !supportsKitKat() || ownPackage.equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * Opens the system prompt only on API 19+ when this app is not already the default. The change
     * happens only if the user accepts, so callers must check isDefaultSmsApp again later.
     */
    public static void setDefaultSmsApp(Context context) {
        if (supportsKitKat() && !isDefaultSmsApp(context)) {
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
            context.startActivity(intent);
        }
    }

    /**
     * A null or empty packageName, or this app's own package, goes to the one-argument form. Any
     * other package gets the prompt only when it is not already the default, so asking for the
     * current default opens nothing.
     */
    public static void setDefaultSmsApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
            setDefaultSmsApp(context);
        } else {
            if (supportsKitKat() && !packageName.equals(getDefaultSmsAppPackageName(context))) {
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
                context.startActivity(intent);
            }
        }
    }

    /**
     * On API 19+ both receivers are disabled; before that both are enabled. After each call their
     * state matches the running platform version.
     */
    public static void enableOlderBroadcastListeners(Context context) {
        if (supportsKitKat()) {
            enableOrDisableComponent(context, SmsBroadcastReceiver.class, false);
            enableOrDisableComponent(context, PushReceiver.class, false);
        } else {
            enableOrDisableComponent(context, SmsBroadcastReceiver.class, true);
            enableOrDisableComponent(context, PushReceiver.class, true);
        }
    }

    /**
     * DONT_KILL_APP keeps the running process alive while its own component state changes.
     */
    private static void enableOrDisableComponent(Context context, Class<?> clazz, boolean enabled) {
        int newState = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        ComponentName cn = new ComponentName(context, clazz);
        context.getPackageManager().setComponentEnabledSetting(cn, newState, PackageManager.DONT_KILL_APP);
    }

}
