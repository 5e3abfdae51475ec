package com.calmetra.wmc.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.control.EventCallback;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Utility class created to retrieve the device operative system information.
 */
public abstract class DeviceUtils {
    /**
     * Created on the first isKeyguardLocked call.
     */
    private static KeyguardManager keyguardManager;
    /**
     * 0 means not yet detected; detectDeviceType sets 1 for phone or 2 for tablet.
     */
    private static int deviceType = 0;
    private static BroadcastReceiver screenOffReceiver;
    private static BroadcastReceiver chargerReceiver;
    private static BroadcastReceiver simStateReceiver;
    private static BroadcastReceiver connectivityReceiver;
    private static boolean hasTelephony = false;
    /**
     * Last EXTRA_PLUGGED value seen by ChargerEventReceiver, or -1 before any broadcast.
     */
    static int lastPluggedState = -1;
    /**
     * Copy-on-write lists let receivers iterate while listeners are added or removed, even from
     * inside a callback.
     */
    static List<ScreenOffListener> screenOffListeners = new CopyOnWriteArrayList<>();
    static List<ChargerListener> chargerListeners = new CopyOnWriteArrayList<>();
    static List<ConnectivityListener> connectivityListeners = new CopyOnWriteArrayList<>();
    /**
     * Read by SimStateReceiver, which skips null entries.
     */
    static List<EventCallback> simStateListeners = new CopyOnWriteArrayList<>();
    private static TelephonyManager telephonyManager;
    private static HeadsetWiredController headsetController;
    private static HeadsetBluetoothController deviceHelper;

    /**
     * This interface must be implemented by classes which are interested in
     * receiving the screen off events
     */
    public interface ScreenOffListener {
        void onScreenOff();
    }

    /**
     * This interface must be implemented by classes which are interested in
     * receiving the charger events
     */
    public interface ChargerListener {
        /**
         * plugged is a BatteryManager.EXTRA_PLUGGED value, or -1 when the broadcast lacks it.
         */
        void onChargerStateChanged(int plugged);
    }

    public interface ConnectivityListener {
        /**
         * reconnecting is true when the broadcast carries EXTRA_OTHER_NETWORK_INFO, a network
         * being failed over to.
         */
        void onConnectivityChanged(boolean connected, boolean reconnecting);
    }

    static {
        // Runs once on first use of the class, so the application context must already exist. The
        // SIM receiver is registered here and is never unregistered in this class.
        Context context = WmcApplication.getContext();
        hasTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        registerSimStateReceiver();
        headsetController = new HeadsetWiredController();
        deviceHelper = new HeadsetBluetoothController();
    }


    public static boolean hasTelephonyFeature() {
        return hasTelephony;
    }

    public static boolean isSimReady() {
        // Only state 1 counts as ready.
        return PlatformService.getSimCardState() == 1;
    }

    public static boolean isPhoneDevice() {
        int spinnerPositionDevices = AppPreferences.getPrimaryDeviceMode();
        return (spinnerPositionDevices == 1) || (spinnerPositionDevices == 0)
                && hasTelephony;
    }

    public static boolean isTabletDevice() {
        return getDeviceType() == 2;
    }

    /**
     * Get the device type (phone or tablet).
     *
     * @return The device type
     */
    public static int getDeviceType() {
        // Detected once and cached in deviceType for later calls.
        if (deviceType == 0) {
            detectDeviceType();
        }
        return deviceType;
    }

    private static void detectDeviceType() {
        if (WmcApplication.getContext().getResources().getBoolean(R.bool.isTablet)) deviceType = 2;
        else deviceType = 1;
    }

    public static boolean isKeyguardLocked() {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) WmcApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        }
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Gets the current charging state of the device
     *
     * @return the charging state (BatteryManager.BATTERY_PLUGGED_*)
     */
    public static int getPluggedState() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
        // anything. The result is null if none has been sent yet.
        Intent batteryStatus = WmcApplication.getContext().registerReceiver(null, ifilter);
        // Returns -1 when the intent lacks EXTRA_PLUGGED.
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    /**
     * Checks if the battery is low.
     *
     * @return If battery low
     */
    public static boolean isBatteryLow() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = WmcApplication.getContext().registerReceiver(null, ifilter);
        // No intent has been received yet from battery manager
        if (batteryStatus == null)
            return false;
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division truncates. For example, level 37 with scale 200 gives 37*100/200 = 18
        // percent. The defaults 0 and 100 give 0 percent, which counts as low.
        int batteryPct = level * 100 / scale;
        // The comparison uses <=, so with a threshold of 15, exactly 15 percent counts as low.
        return batteryPct <= getLowBatteryLevel();
    }

    /**
     * Checks if the battery is low and in unplugged state.
     *
     * @return If battery low and in unplugged state
     */
    public static boolean isBatteryLowAndUnplugged() {
        return isBatteryLow() && !isCharging();
    }

    /**
     * AC, USB or wireless counts as charging; 0 or -1 does not.
     */
    private static boolean isCharging() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = WmcApplication.getContext().registerReceiver(null, ifilter);
        int plugState = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugState == BatteryManager.BATTERY_PLUGGED_AC
                || plugState == BatteryManager.BATTERY_PLUGGED_USB
                || plugState == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    /**
     * Gets the battery level to considerer low battery.
     * Reads the non-public framework resource "config_lowBatteryWarningLevel",
     * falling back to 15 when it cannot be read.
     *
     * @return The battery level to considerer low battery
     */
    private static int getLowBatteryLevel() {
        int level;
        try {
            // The resource is looked up by name at run time. An unknown name gives id 0, and
            // getInteger then throws, so the 15 fallback is used.
            level = Resources.getSystem().getInteger(
                    Resources.getSystem().getIdentifier("config_lowBatteryWarningLevel", "integer",
                            "android"));
        } catch (Exception e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "DeviceUtils", e.toString());
            level = 15;
        }
        return level;
    }

    /**
     * Register a charger listener
     *
     * @param observer the {@link ChargerListener}
     */
    public static void subscribeChargerEvents(ChargerListener observer) {
        // An observer that is already registered is ignored. The shared receiver is registered
        // only when the first listener is added.
        ReportManagerAPI.debug("DeviceUtils", "subscribeChargerEvents. listener=" + observer);
        if (!chargerListeners.contains(observer)) {
            chargerListeners.add(observer);
            if (chargerReceiver == null) {
                chargerReceiver = new ChargerEventReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at
                // once and sets lastPluggedState straight away.
                WmcApplication.getContext().registerReceiver(chargerReceiver, filter);
            }
        }
    }

    /**
     * Register a listener for the screen off
     *
     * @param observer the {@link ScreenOffListener}
     */
    public static void subscribeScreenOffEvents(ScreenOffListener observer) {
        ReportManagerAPI.debug("DeviceUtils", "subscribeScreenOffEvents. listener=" + observer);
        // Null observers are dropped before they reach the list.
        if (observer == null)
            return;
        if (!screenOffListeners.contains(observer)) {
            screenOffListeners.add(observer);
            if (screenOffReceiver == null) {
                screenOffReceiver = new ScreenOffReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                WmcApplication.getContext().registerReceiver(screenOffReceiver, filter);
            }
        }
    }

    /**
     * Unregister a listener for the screen off
     *
     * @param observer the {@link ScreenOffListener}
     */
    public static void unsubscribeScreenOffEvents(ScreenOffListener observer) {
        ReportManagerAPI.debug("DeviceUtils", "unsubscribeScreenOffEvents. listener=" + observer);
        if (observer == null)
            return;
        // The screen-off receiver stays registered when the list empties; a later subscribe reuses
        // it.
        screenOffListeners.remove(observer);
    }

    /**
     * Get the current WiFi network SSID.
     *
     * @return Current network SSID
     */
    public static String getWifiSsid() {
        return PlatformService.getWiFiSSID();
    }

    public static void subscribeConnectivityEvents(ConnectivityListener observer) {
        ReportManagerAPI.debug("DeviceUtils", "subscribeConnectivityEvents. listener=" + observer);
        // Duplicate observers are ignored; the receiver is registered only for the first listener.
        if (!connectivityListeners.contains(observer)) {
            connectivityListeners.add(observer);
            if (connectivityReceiver == null) {
                connectivityReceiver = new ConnectivityReceiver();
                IntentFilter connectivityFilter = new IntentFilter();
                connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                WmcApplication.getContext().registerReceiver(connectivityReceiver, connectivityFilter);
            }
        }
    }

    public static void unsubscribeConnectivityEvents(ConnectivityListener observer) {
        ReportManagerAPI.debug("DeviceUtils", "unsubscribeConnectivityEvents. listener=" + observer);
        if (connectivityListeners.contains(observer)) {
            connectivityListeners.remove(observer);
            // The last listener to leave unregisters the receiver and nulls it, so the next
            // subscribe registers a fresh one.
            if (connectivityReceiver != null && connectivityListeners.size() == 0) {
                WmcApplication.getContext().unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        }
    }


    private static void registerSimStateReceiver() {
        // The guard keeps a single SIM receiver even if this is called again.
        if (simStateReceiver == null) {
            simStateReceiver = new SimStateReceiver();
            IntentFilter simStateFilter = new IntentFilter();
            // This must match the action string checked in SimStateReceiver.
            simStateFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            WmcApplication.getContext().registerReceiver(simStateReceiver, simStateFilter);
        }
    }

    /**
     * Adds headset state listener
     *
     * @param stateListener the listener to add
     */
    public static void addHeadsetListener(
            HeadsetWiredController.HeadsetStateListener stateListener) {
        if (headsetController != null)
            headsetController.addListener(stateListener);
    }

    /**
     * Removes headset state listener
     *
     * @param stateListener the listener to remove
     */
    public static void removeHeadsetListener(
            HeadsetWiredController.HeadsetStateListener stateListener) {
        if (headsetController != null)
            headsetController.removeListener(stateListener);
    }

    /**
     * Checks if headset is connected
     *
     * @return true if a headset is connected
     */
    public static boolean isHeadsetConnected() {
        return headsetController != null && headsetController.isHeadsetConnected();
    }

    /**
     * Checks if calls must use the speaker: a device without telephony has no earpiece
     *
     * @return true if the speaker is the only audio output for calls
     */
    public static boolean isSpeakerForced() {
        return !hasTelephony;
    }

    /**
     * Checks if the speaker must stay off: a wired or bluetooth headset is connected
     *
     * @return true if a headset takes the call audio
     */
    public static boolean isSpeakerBlocked() {
        return isHeadsetConnected() || (deviceHelper != null && deviceHelper.connectedDevice != null);
    }

    /**
     * Starts headset monitoring (registers its media button)
     *
     * @param activity the current activity
     */
    public static void startHeadsetMonitoring(Activity activity) {
        // Finishing activities are skipped when registering the media button; unregistering always
        // runs.
        if (headsetController != null && activity != null && !activity.isFinishing())
            headsetController.registerMediaButton(activity);
    }

    /**
     * Stops headset monitoring (unregisters its media button)
     *
     * @param activity the current activity
     */
    public static void stopHeadsetMonitoring(Activity activity) {
        if (headsetController != null && activity != null)
            headsetController.unregisterMediaButton();
    }


    public static boolean isMobileDataEnabled() {
        boolean enable = true;
        // Below Lollipop, the hidden getMobileDataEnabled is read by reflection. From Lollipop on,
        // this always returns true.
        if (!CompatUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            ConnectivityManager cm = (ConnectivityManager) WmcApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                Class<?> cmClass = Class.forName(cm.getClass().getName());
                Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
                method.setAccessible(true);
                enable = (Boolean) method.invoke(cm);
            } catch (Exception e) {
                ReportManagerAPI.warn("DeviceUtils", "error getting mobile data connectivity");
                enable = false;
            }
            ReportManagerAPI.debug("DeviceUtils", "is mobile data enable: " + enable);
        }
        return enable;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) WmcApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no active network, which counts as disconnected.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
