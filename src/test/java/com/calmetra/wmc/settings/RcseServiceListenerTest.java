package com.calmetra.wmc.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.settings.ui.SettingsTab;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Core;

/** The More tab's service switch turns the service off and on; the More tab shows the registration. */
@RunWith(RobolectricTestRunner.class)
public class RcseServiceListenerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Core.reset();
        app = TestApp.grantPermissions();
    }

    @Test
    public void switchOffUnregistersAndSwitchOnRegistersAgain() {
        ControlManager.getInstance().initialize();
        idle();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        SettingsTab tab = (SettingsTab) LayoutInflater.from(activity).inflate(R.layout.tab_more, null);
        tab.onShown();
        tab.onCancelled();
        idle();
        TextView state = tab.findViewById(R.id.tv_tab_name);
        assertEquals(activity.getString(R.string.tab_online), state.getText().toString());

        RcseServiceListener toggle = new RcseServiceListener(new RcseServiceSetting());
        toggle.onToggle(null, null, false);
        idle();
        assertEquals(ServiceManagerData.State.STATE_DISABLED_MASTER_SWITCH, ServiceManagerAPI.getState());
        assertEquals(Session.SessionState.REG_STATE_IDLE, SessionAPI.getSessionState());
        assertEquals(activity.getString(R.string.tab_offline), state.getText().toString());

        toggle.onToggle(null, null, true);
        idle();
        assertEquals(ServiceManagerData.State.STATE_ENABLED, ServiceManagerAPI.getState());
        assertEquals(Session.SessionState.REG_STATE_REGISTERED, SessionAPI.getSessionState());
        assertEquals(activity.getString(R.string.tab_online), state.getText().toString());
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
