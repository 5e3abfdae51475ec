package com.calmetra.wmc.report.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/**
 * The rate pop-up: once the service is registered the next pop-up is scheduled
 * (RateAndReport.rate_and_report_pop_up_timer hours ahead); when it fires with the app in front
 * the user is asked to rate, and "rate" with "don't show again" ticked opens the market page of
 * the app and stops the pop-up for good; while the app is in the background it waits for the
 * next start of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePopupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scheduledPopupOpensTheMarketAndCanBeSilenced() throws Exception {
        TestApp.startService();
        TabNavActivity home = Robolectric.buildActivity(TabNavActivity.class,
                new Intent(app.getPackageName() + ".intent.action.GO_APP_HOME")).setup().get();
        idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(a.operation).getSavedIntent();
            if (fired.getComponent() != null
                    && ReportAlarmReceiver.class.getName().equals(fired.getComponent().getClassName())) {
                alarm = a;
            }
        }
        assertNotNull("no rate alarm scheduled", alarm);
        long hours = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 3600000L;
        assertTrue("due in " + hours + " h", hours >= 71 && hours <= 72);

        // the alarm fires while the home screen is in front
        alarm.operation.send();
        idle();
        DialogFragment popup = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) popup = (DialogFragment) f;
        }
        assertNotNull("no rate pop-up", popup);
        ((CheckBox) popup.getDialog().findViewById(R.id.cb_selection)).setChecked(true);
        popup.getDialog().findViewById(R.id.inc_custom_dialog_button_neutral).performClick();
        idle();

        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
        assertTrue(AppPreferences.getBoolean(app, "rate_and_report_pop_up_not_show_again", false));

        // silenced: a later alarm shows nothing and leaves nothing pending for the next start
        home.finish();
        idle();
        app.sendBroadcast(new Intent(app, ReportAlarmReceiver.class));
        idle();
        assertFalse(AppPreferences.getBoolean(app, "rate_pop_up_show", false));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
