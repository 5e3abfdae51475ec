package com.calmetra.wmc.vowifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.components.CustomTabHost;
import com.calmetra.wmc.contacts.ContactDiscoveryTest;
import com.calmetra.wmc.utils.AppPreferences;
import com.singtel.wavee.release.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/**
 * VoWiFi networks: the "allow VoWiFi on this network" prompt that the app shows on a new Wi-Fi adds
 * the network to the allowed list, and More → Wi-Fi calling → manage networks shows it with its
 * toggle, which a tap on its box turns off again.
 */
@RunWith(RobolectricTestRunner.class)
// acceptedNetwork... runs first: after another test's app, whose singletons this process keeps, no prompt comes
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoWifiNetworksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void acceptedNetworkIsListedAndCanBeTurnedOff() throws Exception {
        assertTrue(AppPreferences.getVowifiWhitelist().isEmpty());
        // the phone is on a Wi-Fi network the app doesn't know yet
        TestApp.onWifi();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        ActivityController<TabNavActivity> home = TestApp.launch();
        DialogFragment prompt = dialog(home.get());
        assertNotNull("no VoWiFi prompt", prompt);
        prompt.getDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals(Boolean.TRUE, AppPreferences.getVowifiWhitelist().get("HomeNet"));

        ContactDiscoveryTest.more(home, "Account", "Wi-Fi calling");
        home.get().findViewById(R.id.str_known_networks).performClick();
        Intent next = TestApp.nextActivity();
        assertEquals(VoWifiListSettingsActivity.class.getName(), next.getComponent().getClassName());
        VoWifiListSettingsActivity manage = Robolectric.buildActivity(VoWifiListSettingsActivity.class, next).setup().get();
        idle();
        ListView list = manage.findViewById(R.id.lv_settings);
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && "HomeNet".equals(title.getText().toString())) row = i;
        }
        assertTrue("HomeNet is not listed", row >= 0);
        CheckBox box = list.getChildAt(row).findViewById(R.id.cb_toggle);
        assertTrue(box.isChecked());
        // a finger taps the row's box
        int[] at = new int[2];
        box.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + box.getWidth() / 2f, at[1] + box.getHeight() / 2f, 0));
        }
        idle();
        assertFalse(AppPreferences.getVowifiWhitelist().get("HomeNet"));
    }

    @Test
    public void wifiJoinedIsShownAsTheCurrentNetwork() throws Exception {
        standin.Peer.wifi("CafeNet");
        // a network allowed before: joining it asks nothing
        String ssid = com.calmetra.wmc.utils.DeviceUtils.getWifiSsid();
        AppPreferences.setVowifiWhitelist(java.util.Collections.singletonMap(ssid, true));
        // the app's connectivity receiver kept from a test before this one listens on that test's phone
        org.robolectric.util.ReflectionHelpers.setStaticField(com.calmetra.wmc.utils.DeviceUtils.class, "connectivityReceiver", null);
        ActivityController<TabNavActivity> home = TestApp.launch();
        ContactDiscoveryTest.more(home, "Account", "Wi-Fi calling");
        // the session registers again over the Wi-Fi
        com.calmetra.wmc.vowifi.VoWifiManager.getInstance().onSessionRegistered();
        idle();
        View current = home.get().findViewById(R.id.str_connected_wifi);
        assertEquals(ssid, ((TextView) current.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((CheckBox) current.findViewById(R.id.cb_toggle)).isChecked());
        // the network goes away: the row tells there is no Wi-Fi
        standin.Peer.network(false);
        idle();
        assertEquals(app.getString(R.string.vowifi_knownnetworks_nowifi), ((TextView) current.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void askToEnableShowsTheStoredSettingEachOpeningAndManageNetworksHasNoBox() throws Exception {
        ActivityController<TabNavActivity> home = TestApp.launch();
        ContactDiscoveryTest.more(home, "Account", "Wi-Fi calling");
        View box = home.get().findViewById(R.id.str_known_networks).findViewById(R.id.cb_toggle);
        assertTrue("a box on Manage Wi-Fi networks", box == null || !box.isShown());
        // opened again after the Calls tab, the box shows the stored setting, and a tap on the row flips what is stored
        for (boolean stored : new boolean[] {true, false}) {
            ((CustomTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab("Calls");
            ContactDiscoveryTest.more(home, "Account", "Wi-Fi calling");
            View ask = home.get().findViewById(R.id.str_ask_to_enable);
            assertEquals(stored, ((CheckBox) ask.findViewById(R.id.cb_toggle)).isChecked());
            ask.performClick();
            assertEquals(!stored, AppPreferences.isVowifiNotificationsEnabled());
        }
        home.get().findViewById(R.id.str_known_networks).performClick();
        assertEquals(VoWifiListSettingsActivity.class.getName(), TestApp.nextActivity().getComponent().getClassName());
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        DialogFragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) found = (DialogFragment) f;
        }
        return found;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
