package com.dortatra.wcl;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dortatra.wcl.sdk.platform.PlatformService;
import com.dortatra.wcl.util.CryptUtils;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * COMLib
 * <p/>
 * Derive your 'App' class directly from COMLib.
 * <p/>
 * Implement the two protected methods:
 * <p/>
 * - getUserInputInterface()
 * <p/>
 * - setupInitConfiguration()
 * <p/>
 * Those two methods are the MUST to get you started.
 * Most likely You will want to use: onLogInfo(), onRecoverStarting() to retrieve the diagnostics from COMLib.
 */
public abstract class COMLib extends Application {

    public static final int EXIT_RESTART_NO = 0;
    public static final int EXIT_RESTART_YES = 2;

    /**
     * sInstance and sContext are assigned only in onCreate. Before that, getContext returns null
     * and the package-private delegates below throw NullPointerException.
     */
    private static COMLib sInstance;
    private static Context sContext;
    /**
     * Becomes true only once the native library has loaded. It stays false if loading failed and
     * the rest of setup was skipped.
     */
    private static boolean sCOMLibLoaded = false;
    private static InitConfiguration sInitConfig = new InitConfiguration();

    private static final String TAG = "COMLib.App";

    public static final long CRC_OFFSET = 520360504;

    public static boolean isCOMLibLoaded() {
        return sCOMLibLoaded;
    }

    public static Context getContext() {
        return sContext;
    }

    public static InitConfiguration getInitConfiguration() {
        return sInitConfig;
    }

    /**
     * Hands the core a position found by the network location provider (degrees, metres, time in
     * milliseconds since the epoch).
     */
    public static native void notifyNewNetworkLocation(double latitude, double longitude, double altitude, float accuracy, long time);

    /**
     * Hands the core a position found by GPS (degrees, metres, time in milliseconds since the epoch).
     */
    public static native void notifyNewGPSLocation(double latitude, double longitude, double altitude, float accuracy, long time);

    /**
     * override this within your API/App stub if it's needed
     */
    protected void onRecoverStarting() {
    }

    /**
     * override this within your API/App stub if it's needed;
     * by default logs the app version, device and display information
     */
    protected void onLogInfo() {
        // If the package lookup fails, these defaults are logged as versionName=null and
        // versionCode=0. The method reads sContext, so it must run after onCreate.
        int versionCode = 0;
        String versionName = null;
        try {
            PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ReportManagerAPI.info(TAG, "versionName=" + versionName);
        ReportManagerAPI.info(TAG, "versionCode=" + versionCode);
        ReportManagerAPI.info(TAG, "hwVendor=" + PlatformService.getHardwareVendor());
        ReportManagerAPI.info(TAG, "hwModel=" + PlatformService.getHardwareModel());
        ReportManagerAPI.info(TAG, "osVersion=" + PlatformService.getOSVersion());
        ReportManagerAPI.info(TAG, "IMEI=" + PlatformService.getIMEI());
        ReportManagerAPI.info(TAG, "IMSI=" + PlatformService.getIMSI());
        ReportManagerAPI.info(TAG, "MCC=" + PlatformService.getMCC());
        ReportManagerAPI.info(TAG, "MNC=" + PlatformService.getMNC());
        DisplayMetrics displayMetrics = sContext.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            ReportManagerAPI.info(TAG, "display density=" + displayMetrics.density);
            ReportManagerAPI.info(TAG, "display height=" + displayMetrics.heightPixels + "px");
            ReportManagerAPI.info(TAG, "display width=" + displayMetrics.widthPixels + "px");
            ReportManagerAPI.info(TAG, "display xdpi=" + displayMetrics.xdpi + "ppi");
            ReportManagerAPI.info(TAG, "display ydpi=" + displayMetrics.ydpi + "ppi");
        }
    }

    /**
     * override this within your App/API stub to handle 'user input request' from COMlib
     */
    protected abstract UserInputInterface getUserInputInterface();

    /**
     * APP/API must implement this as a minimum
     */
    protected abstract void setupInitConfiguration(InitConfiguration config);


    static UserInputInterface getUserInput() {
        return sInstance.getUserInputInterface();
    }

    static void recoverStarting() {
        sInstance.onRecoverStarting();
    }

    static void logInfo() {
        sInstance.onLogInfo();
    }

    /**
     * Loads the native library and the OMX codec, then sets up the services
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any loading, so the static accessors work for everything that runs after
        // this point.
        sInstance = this;
        sContext = getApplicationContext();

        // Catches Error, not Exception, because loadLibrary reports failures such as
        // UnsatisfiedLinkError and OutOfMemoryError as Errors.
        try {
            System.loadLibrary("comlib");
            sCOMLibLoaded = true;
            // loadOMXCodec catches its own load errors, so a missing codec never reaches the catch
            // below and never clears sCOMLibLoaded.
            loadOMXCodec();
        } catch (Error e) {
            Log.e(TAG, "Unabled to load COMLib: device migth be low on memory! Error: " + e);
            // Returns without creating PlatformService, applying the init configuration or calling
            // ServiceManagerAPI.setup.
            return;
        }

        // force the lazy PlatformService instantiation
        PlatformService.getInstance();

        // The subclass must fill the shared configuration before ServiceManagerAPI.setup, which
        // comes next.
        setupInitConfiguration(sInitConfig);

        ServiceManagerAPI.setup();
    }

    private static void loadOMXCodec() {
        // load the OMX library for the first API level not below the device's one
        for (int ver : new int[]{9, 18, 19, 21}) {
            if (android.os.Build.VERSION.SDK_INT > ver)
                continue;

            try {
                System.loadLibrary("omx" + ver);
                Log.i(TAG, "OMX for API level <= " + ver + " loaded");
            } catch (Error e) {
                Log.w(TAG, "failed to load OMX for API level <= " + ver + ": " + e);
            }
            // Only one library is ever attempted. A failed load does not fall back to the next
            // candidate.
            break;
        }
    }

    public boolean crcTest(String seed) {
        ZipFile zf = null;
        try {
            zf = new ZipFile(getApplicationContext().getPackageCodePath());
            ZipEntry ze = zf.getEntry("classes.dex");
            long curCRC = ze.getCrc();
            String seedSource = String.valueOf(curCRC + CRC_OFFSET);
            byte[] seedBuff = seedSource.getBytes();
            CryptUtils.getSHA1(seedBuff);
            zf.close();
        } catch (IOException | NullPointerException e) {
            // an apk without classes.dex (a JVM host's resource apk) reads as an unreadable apk
        }

        return true;
    }

}
