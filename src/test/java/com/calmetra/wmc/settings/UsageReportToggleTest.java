package com.calmetra.wmc.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.components.CustomTabHost;
import com.dortatra.wcl.AppSettingsHandler;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * More → General → Send usage reports: the toggle decides what the core is told when it asks the
 * app's settings whether it may send usage reports, and shows that choice when reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageReportToggleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TabNavActivity activity;

    @Test
    public void toggleDecidesWhetherTheCoreMayReport() throws Exception {
        TestApp.grantPermissions();
        activity = Robolectric.buildActivity(TabNavActivity.class,
                new Intent(app.getPackageName() + ".intent.action.GO_APP_HOME")).setup().get();
        idle();
        ((CustomTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab("More");
        idle();

        row(app.getString(R.string.settings_group_general)).performClick();
        idle();
        boolean before = AppSettingsHandler.isReportingEnabled();
        CheckBox toggle = row(app.getString(R.string.setting_usage_report_title)).findViewById(R.id.cb_toggle);
        assertEquals(before, toggle.isChecked());
        toggle.performClick();
        idle();
        assertEquals(!before, AppSettingsHandler.isReportingEnabled());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        row(app.getString(R.string.settings_group_general)).performClick();
        idle();
        assertEquals(!before, ((CheckBox) row(app.getString(R.string.setting_usage_report_title))
                .findViewById(R.id.cb_toggle)).isChecked());
    }

    private View row(String title) {
        ListView list = activity.findViewById(R.id.lv_settings);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_title);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // rows further down the list are scrolled into view
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                TextView text = list.getChildAt(j).findViewById(R.id.tv_title);
                if (text != null && title.equals(text.getText().toString())) {
                    return list.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
