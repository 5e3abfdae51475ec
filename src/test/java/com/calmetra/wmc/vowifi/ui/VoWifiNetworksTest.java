package com.calmetra.wmc.vowifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/**
 * VoWiFi networks: the "allow VoWiFi on this network" prompt opened from its notification adds the
 * network to the allowed list, and More → VoWiFi → manage networks shows it with its toggle, which
 * turns it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class VoWifiNetworksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void acceptedNetworkIsListedAndCanBeTurnedOff() throws Exception {
        TestApp.grantPermissions();
        assertTrue(AppPreferences.getVowifiWhitelist().isEmpty());

        TabNavActivity home = Robolectric.buildActivity(TabNavActivity.class,
                IntentCreator.CallIntents.createVoWifiDialogIntent(app, "HomeNet")).setup().get();
        idle();
        DialogFragment prompt = dialog(home);
        assertNotNull("no VoWiFi prompt", prompt);
        prompt.getDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals(Collections.singletonMap("HomeNet", true), AppPreferences.getVowifiWhitelist());

        VoWifiListSettingsActivity manage = Robolectric.buildActivity(VoWifiListSettingsActivity.class).setup().get();
        idle();
        ListView list = manage.findViewById(R.id.lv_settings);
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && "HomeNet".equals(title.getText().toString())) row = i;
        }
        assertTrue("HomeNet is not listed", row >= 0);
        assertTrue(((CheckBox) list.getChildAt(row).findViewById(R.id.cb_toggle)).isChecked());
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        idle();
        assertFalse(AppPreferences.getVowifiWhitelist().get("HomeNet"));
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
