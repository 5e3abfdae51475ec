package com.calmetra.wmc.whatsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppPreferences;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

import standin.Core;

/** What's New after an upgrade, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {

    @Before
    public void setUp() {
        Core.reset();
        // the welcome wizard was done under an older version of the app
        AppPreferences.setOobeWizardSeen(WmcApplication.getContext());
        AppPreferences.setSavedVersionCode(0);
        // the pages seen are kept through the context of the first app of this class's tests
        AppPreferences.setWelcomeWizardPagesShown(new HashSet<String>());
    }

    @Test
    public void homeShowsWhatsNewOnceAfterUpgradeAndStartEndsIt() throws Exception {
        ActivityController<TabNavActivity> home = TestApp.launch();
        home.pause().resume();
        WhatsNewActivity whatsNew = TestApp.show(WhatsNewActivity.class);
        View view = whatsNew.getWindow().getDecorView();
        assertEquals(Arrays.asList("Chat", "Video call"), TestApp.shown(view, R.id.tv_whats_new));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_skip).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_start_now).getVisibility());

        ((ViewPager) view.findViewById(R.id.vp_whats_new_content)).setCurrentItem(1);
        TestApp.idle();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.btn_skip).getVisibility());
        view.findViewById(R.id.btn_start_now).performClick();
        assertTrue(whatsNew.isFinishing());
        assertEquals(1, AppPreferences.getSavedVersionCode());

        home.pause().resume();
        TestApp.idle();
        assertNull(TestApp.nextActivity());
    }

    @Test
    public void skipMarksPagesSeenSoTheNextUpgradeShowsNothing() throws Exception {
        ActivityController<TabNavActivity> home = TestApp.launch();
        home.pause().resume();
        WhatsNewActivity whatsNew = TestApp.show(WhatsNewActivity.class);
        whatsNew.findViewById(R.id.btn_skip).performClick();
        assertTrue(whatsNew.isFinishing());
        assertEquals(new HashSet<>(Arrays.asList("whats_new_chat", "whats_new_video_call")),
                AppPreferences.getWelcomeWizardPagesShown());

        AppPreferences.setSavedVersionCode(0);
        home.pause().resume();
        // the screen closes while starting, so the system does not resume it
        whatsNew = Robolectric.buildActivity(WhatsNewActivity.class, TestApp.nextActivity()).create().start().get();
        assertTrue(whatsNew.isFinishing());
        assertEquals(1, AppPreferences.getSavedVersionCode());

        // notes older than the version last run are not shown
        AppPreferences.setSavedVersionCode(5);
        home.pause().resume();
        TestApp.idle();
        assertNull(TestApp.nextActivity());
        assertEquals(1, AppPreferences.getSavedVersionCode());
    }
}
