/*
 * Application entry point built on COMLib. onCreate stores the singleton and derives the
 * debuggable flag. It then sets up strict mode, a low-priority CRC check thread, modules,
 * settings, theme, a crash handler, the sync account and the upgrade check, and finally starts
 * JoynService. It also passes low-memory events to registered callbacks and supplies COMLib with
 * its init configuration and a user-input handler.
 */
package com.calmetra.wmc;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.InitConfiguration;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.UserInputInterface;
import com.calmetra.wmc.contacts.sync.AccountHelper;
import com.calmetra.wmc.themes.ThemesManager;
import com.calmetra.wmc.upgradesystem.AppUpgradeManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.BitMaskUtils;
import com.calmetra.wmc.utils.ConfigUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.AppModuleManager;

public class WmcApplication extends COMLib {

    /**
     * Set in onCreate, so getInstance returns null before that runs.
     */
    private static WmcApplication instance;
    /**
     * Flag indicating the debuggable state of the application
     */
    public static boolean debuggable = false;
    /**
     * Holds the handler that was the default before CrashHandler replaced it.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * A copy-on-write list lets onLowMemory iterate while callbacks are added from other threads,
     * without a ConcurrentModificationException.
     */
    private List<ActionCallback> lowMemoryListeners = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new CrashHandler(this);

    public static WmcApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "WmcApplication", "WmcApplication | onCreate");
        instance = this;

        // The int flags are tested for the FLAG_DEBUGGABLE bit. This must happen before
        // configureStrictMode reads the flag.
        debuggable = BitMaskUtils.intersects(getApplicationInfo().flags, (long) ApplicationInfo.FLAG_DEBUGGABLE);

        // Set first run timestamp
        AppPreferences.setFirstRunTimestamp(System.currentTimeMillis());

        // Enable strict mode in debug mode
        configureStrictMode();

        // Start background initializations
        startBackgroundInit();

        AppModuleManager.getInstance().initModules();

        // Build the settings and bind those of the modules
        com.calmetra.wmc.settings.SettingsInitializer.initialize();

        setTheme(ThemesManager.getInstance().getThemeResId());

        // Set CrashHandler to handle uncaught exceptions in the application
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // From here on, uncaught exceptions on threads without their own handler go to
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);

        AccountHelper.createAccount();

        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());

        // Check for application upgrades
        AppUpgradeManager.getInstance().refreshUpgradeState();

        // Start the service that initializes COMLib
        startService(new Intent(this, JoynService.class));
    }

    private void configureStrictMode() {
        if (debuggable) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
    }

    private void startBackgroundInit() {
        // Run in a low priority background thread
        Thread thread = new Thread(new CrcCheckRunnable(this));
        // Minimum priority keeps the CRC check from competing with startup work on the main
        // thread.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    @Override
    public void onLowMemory() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "WmcApplication", "onLowMemory");
        for (ActionCallback listener : lowMemoryListeners) {
            listener.onComplete();
        }
        // Listeners are notified before the base class handles the event.
        super.onLowMemory();
    }

    public void addLowMemoryListener(ActionCallback callback) {
        // The contains check keeps each callback, compared by equals, registered once; duplicate
        // adds are ignored.
        if (!lowMemoryListeners.contains(callback)) {
            lowMemoryListeners.add(callback);
        }
    }

    @Override
    protected void setupInitConfiguration(InitConfiguration initConfig) {
        ConfigUtils.applyInitConfiguration(this, initConfig);
    }

    @Override
    protected UserInputInterface getUserInputInterface() {
        // A new handler is created on every call rather than reused.
        return new UserInputHandler();
    }

}
