package com.calmetra.wmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetra.wmc.appguide.AppGuideScreenDialog;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.utils.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;


/**
 * The app on the test device, started and driven as the launcher, the user and the system would:
 * permissions granted, the launcher's screen and the services the app starts run.
 */
public final class TestApp {

    /** The services the app started, by class name, as the system keeps them running. */
    private static final Map<String, Service> services = new HashMap<>();
    private static volatile Throwable crash;

    private TestApp() {
    }

    /** Grants every permission the manifest asks for, as the user would when asked, on the set-up phone. */
    public static Application grantPermissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return app;
    }

    /** Grants every permission and starts JoynService, which starts the native core, as the system would. */
    public static Application startService() throws PackageManager.NameNotFoundException {
        Application app = grantPermissions();
        Robolectric.buildService(JoynService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return app;
    }

    /** Puts the device on a Wi-Fi it knows, where the default configuration authorizes VoIP calls. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // the user answered the app's Wi-Fi calling prompt for this network before (no): it isn't asked again
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        AppPreferences.setVowifiWhitelist(Collections.singletonMap(wifiManager.getConnectionInfo().getSSID(), false));
    }

    /** Keeps a crash on any thread for {@link #crash()}; the app's own handler would end the process. */
    public static void catchCrashes() {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace(System.out);
            crash = e;
        });
    }

    public static Throwable crash() {
        return crash;
    }

    /**
     * Starts the app from the launcher with every permission granted and returns the home screen
     * it goes to; the first-run welcome wizard that the home screen opens is left unbuilt.
     */
    public static ActivityController<TabNavActivity> launch() throws Exception {
        services.clear();
        Application app = grantPermissions();
        // the app sets its settings up on a thread of its own as it starts; its screens read them
        ThreadPoolExecutor settings = ReflectionHelpers.getField(SettingsManager.getInstance(), "executor");
        while (settings.getCompletedTaskCount() < settings.getTaskCount()) {
            Thread.sleep(20);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup();
        idle();
        ActivityController<TabNavActivity> home = Robolectric.buildActivity(TabNavActivity.class, nextActivity()).setup();
        idle();
        while (nextActivity() != null) {
        }
        return home;
    }

    /**
     * Runs the main looper and the services the app started, as the system would, with a pause
     * for the app's own background threads.
     */
    public static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                Service service = services.get(name);
                try {
                    if (service == null) {
                        service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                                .create().get();
                        services.put(name, service);
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                service.onStartCommand(intent, 0, services.size());
            }
            if (i == 4) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Runs the main looper for a second of its clock, after a short pause for the app's own threads. */
    public static void idleBriefly() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Closes the app guide shown over {@code screen} with a touch, as the user would; nothing if none is shown. */
    public static void closeGuide(FragmentActivity screen) {
        Fragment guide = screen.getSupportFragmentManager().findFragmentByTag(AppGuideScreenDialog.class.getName());
        if (guide != null && guide.getView() != null) {
            guide.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            idle();
        }
    }

    /** The next screen the app started, or null. */
    public static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds the screen the app started last, which must be of {@code screen}'s class. */
    public static <T extends Activity> T show(Class<T> screen) {
        Intent intent = nextActivity();
        assertNotNull("no " + screen.getSimpleName() + " started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts shown by the visible views with {@code id} under {@code view}, in order. */
    public static List<String> shown(View view, int id) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }
}
