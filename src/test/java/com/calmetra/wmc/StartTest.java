package com.calmetra.wmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calmetra.wmc.components.CustomTabHost;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app started from its launcher reaches the main screen with the tabs of the module
 * configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesTabsOfModules() throws Exception {
        Application app = TestApp.grantPermissions();

        Robolectric.buildActivity(SplashScreenActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The app starts JoynService, which initializes the core; the system would run it
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildService(JoynService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(TabNavActivity.class.getName(), home.getComponent().getClassName());

        TabNavActivity activity = Robolectric.buildActivity(TabNavActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        CustomTabHost tabHost = activity.findViewById(R.id.tabhost);
        assertEquals(4, tabHost.getTabsCount());
        assertEquals("Recent", tabHost.getCurrentTabTag());
        assertFalse(activity.isFinishing());
    }
}
