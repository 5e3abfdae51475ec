package com.calmetra.wmc.debugtools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;

import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Debug services (the "Services" page of the manual configuration screen): "Extract application
 * info" copies the core's logs and writes the app and device info into the configured PCAP
 * folder on the external storage (Configurations.pcaps_folder); the network traces and the core dump
 * are written by the core there and in its log folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The debug tools of this start: an earlier test's ones keep that test's storage folder. */
    @org.junit.Before
    public void freshDebugTools() {
        org.robolectric.util.ReflectionHelpers.setStaticField(obfuscated.DebugToolsManagerProvider.class, "instance", null);
    }

    @Test
    public void extractAppInfoCollectsLogsAndInfoOnTheSdcard() throws Exception {
        TestApp.grantPermissions();
        // a log the core has written
        File logs = new File(app.getFilesDir(), "logs");
        logs.mkdirs();
        Files.write(new File(logs, "comlib.log").toPath(), "registration failed 403".getBytes(StandardCharsets.UTF_8));

        ManualConfigurationActivity activity = Robolectric.buildActivity(ManualConfigurationActivity.class).setup().get();
        idle();
        ((ViewPager) activity.findViewById(R.id.settings_viewpager)).setCurrentItem(1);
        idle();
        ListView list = activity.findViewById(R.id.lv_manual_services_base_list);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_title);
            if (text != null && app.getString(R.string.setting_external_extract_application_info)
                    .equals(text.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("no extract row", row);
        row.performClick();

        File folder = new File(Environment.getExternalStorageDirectory(), "Messenger/Pcaps");
        String log = null;
        String info = null;
        for (int i = 0; i < 50 && (log == null || info == null); i++) {
            idle();
            String[] names = folder.list();
            for (String name : names == null ? new String[0] : names) {
                if (name.endsWith("comlib.log")) log = name;
                if (name.endsWith("app_info.txt")) info = name;
            }
        }
        assertNotNull("the core's log was not copied", log);
        assertEquals("registration failed 403",
                new String(Files.readAllBytes(new File(folder, log).toPath()), StandardCharsets.UTF_8));
        assertNotNull("no app info written", info);
        assertTrue(new File(folder, info).length() > 0);
    }

    @Test
    public void networkTracesAndCoreDumpAreWrittenByTheCore() throws Exception {
        TestApp.startService();
        ManualConfigurationActivity activity = Robolectric.buildActivity(ManualConfigurationActivity.class).setup().get();
        idle();
        ((ViewPager) activity.findViewById(R.id.settings_viewpager)).setCurrentItem(1);
        idle();
        ListView list = activity.findViewById(R.id.lv_manual_services_base_list);
        row(list, app.getString(R.string.setting_external_start_pcap_traces)).performClick();
        idle();
        File folder = new File(Environment.getExternalStorageDirectory(), "Messenger/Pcaps");
        String[] captures = folder.list((dir, name) -> name.endsWith(".pcap"));
        assertEquals(1, captures.length);
        // a pcap file: its magic number first
        byte[] header = Files.readAllBytes(new File(folder, captures[0]).toPath());
        assertEquals(0xd4, header[0] & 0xff);
        assertEquals(0xa1, header[3] & 0xff);
        row(list, app.getString(R.string.setting_external_stop_pcap_traces)).performClick();
        idle();
        assertNotNull(row(list, app.getString(R.string.setting_external_start_pcap_traces)));

        row(list, app.getString(R.string.setting_external_extract_dump_file)).performClick();
        idle();
        String[] dumps = new File(app.getFilesDir(), "logs").list((dir, name) -> name.endsWith(".dmp"));
        assertEquals(1, dumps.length);
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "logs/" + dumps[0]).toPath()),
                StandardCharsets.UTF_8).contains("session=REG_STATE_REGISTERED"));
    }

    private View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_title);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + TestApp.shown(list, R.id.tv_title));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
