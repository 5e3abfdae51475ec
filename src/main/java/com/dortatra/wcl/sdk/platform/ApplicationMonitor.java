package com.dortatra.wcl.sdk.platform;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.HashMap;

/**
 * One receiver per app package, reference-counted through sMap. It reports install state changes
 * to PlatformService only when the state differs from the last one seen.
 */
class ApplicationMonitor extends BroadcastReceiver {

    private static final String TAG = "ApplicationMonitor";

    // APP Install Status
    public static final int APP_INSTALL_STATE_NOTAVAILABLE = 0;
    public static final int APP_INSTALL_STATE_NOTFOUND = 1;
    public static final int APP_INSTALL_STATE_ENABLED = 2;
    public static final int APP_INSTALL_STATE_DISABLED = 3;

    /**
     * Get a reference to the PackageManager.
     */
    private static final PackageManager sPackageManager =
            COMLib.getContext().getPackageManager();

    /**
     * We only want one listener running for every app's package, so we use
     * a Map and the counter to keep a reference count.
     */
    private static final HashMap<String, ApplicationMonitor> sMap =
            new HashMap<String, ApplicationMonitor>();

    /**
     * Starts at 1 for the registration that created the monitor. It is changed only under the sMap
     * lock.
     */
    int mCounter = 1;
    final String mAppId;
    /**
     * The constructor overwrites this, and getApplicationInstallState never returns NOTAVAILABLE.
     */
    int mAppInstallState = APP_INSTALL_STATE_NOTAVAILABLE;

    /**
     * Initialize the Application Monitor.
     */
    static void init() {

    }

    /**
     * Returns the install state of the given application.
     */
    static int getApplicationInstallState(String appId) {
        // query the enabled setting; fails if the package is not installed
        try {

            // Throws for a package that is not installed, which maps to NOTFOUND below.
            int enabledState = sPackageManager.getApplicationEnabledSetting(appId);

            // Every state other than DISABLED and user-disabled, including the default one, is
            // reported as ENABLED.
            switch( enabledState ) {
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
                    return APP_INSTALL_STATE_DISABLED;

                default:
                    return APP_INSTALL_STATE_ENABLED;
            }
        }
        catch(Exception e) { }

        return APP_INSTALL_STATE_NOTFOUND;
    }

    @SuppressLint("NewApi")
    static void registerAppInstallStateReceiver( String appId) {

        ApplicationMonitor monitor = null;
        // Lookup, insert and registerReceiver all happen under the lock.
        synchronized( sMap ) {

            monitor = sMap.get(appId);

            if( null != monitor) {

                monitor.mCounter++;
                ReportManagerAPI.debug(TAG, "already registered, increase counter | appId=" + appId + ", count=" + monitor.mCounter);
                return;
            }
            else {
                monitor = new ApplicationMonitor( appId);
                sMap.put( appId,monitor);
            }

            // need to listen for package changes
            IntentFilter f = new IntentFilter();
            f.addAction(Intent.ACTION_PACKAGE_ADDED);
            f.addAction(Intent.ACTION_PACKAGE_REMOVED);
            f.addAction(Intent.ACTION_PACKAGE_CHANGED);
            f.addDataScheme("package");

            // Package filtering in the IntentFilter needs API 19. Older devices receive every package
            // broadcast, and onReceive filters by name.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                f.addDataSchemeSpecificPart(appId, 0);
            }

            COMLib.getContext().registerReceiver(monitor, f);
        }

        ReportManagerAPI.debug(TAG, "register | appId=" + appId + ", count=" + monitor.mCounter);
    }

    /**
     * Each call drops one reference. The receiver is unregistered and the entry removed only when
     * the count is 1.
     */
    public static void unregisterAppInstallStateReceiver( String appId ) {

        ApplicationMonitor monitor = null;
        synchronized( sMap ) {

            monitor = sMap.get(appId);

            if( null != monitor && monitor.mCounter > 1) {

                monitor.mCounter--;
                ReportManagerAPI.debug(TAG, "already registered, decrease counter | appId=" + appId + ", count=" + monitor.mCounter);
                return;
            }
            else {
                sMap.remove(appId);
            }
        }

        COMLib.getContext().unregisterReceiver(monitor);

        ReportManagerAPI.debug(TAG, "unregister | appId=" + appId + ", count=" + monitor.mCounter);
    }

    ApplicationMonitor(String appId) {
        mAppId = appId;

        // get the current install state
        mAppInstallState = getApplicationInstallState(appId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String data = intent.getDataString();
        // The data string has the form "package:<name>" and is compared with mAppId because the
        // filter may match other packages.
        if( data != null && data.startsWith("package:") ) {
            if( data.replace("package:","").equals(mAppId) ) {

                // process package broadcast
                String action = intent.getAction();
                int state;

                // REMOVED is taken as uninstalled without querying. During an update, the ADDED
                // broadcast that follows restores the queried state.
                if(Intent.ACTION_PACKAGE_REMOVED.equals(action))
                {
                    // The app is uninstalled
                    state = APP_INSTALL_STATE_NOTFOUND;
                }
                else {

                    // get the real state
                    state = getApplicationInstallState(mAppId);
                }

                ReportManagerAPI.debug(TAG, "onReceive"
                        + " | mAppId=" + mAppId
                        + ", state=" + state
                        + ", lastState=" + mAppInstallState
                        + ", action=" + action
                        + ", data=" + intent.getData());

                // Repeated broadcasts that leave the state unchanged are not reported.
                if( state != mAppInstallState ) {

                    mAppInstallState = state;

                    // notify our receiver
                    PlatformService.onApplicationInstallStateChanged(mAppId,state);
                }
            }
        }
    }
}
