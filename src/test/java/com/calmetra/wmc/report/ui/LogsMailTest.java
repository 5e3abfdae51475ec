package com.calmetra.wmc.report.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calmetra.wmc.components.actionbar.ActionBar;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * E-mailing the logs: More → report issue with "send phone data" ticked, through the send
 * dialog's e-mail choice, hands the issue text, the device data and a zip of the core's logs to a
 * mail app, addressed to Configurations.send_logs_destination_email.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsMailTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // a log the core has written
        File logs = new File(app.getFilesDir(), "logs");
        logs.mkdirs();
        Files.write(new File(logs, "comlib.log").toPath(), "registration failed 403".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
        return body.toByteArray();
    }

    @Test
    public void issueWithPhoneDataCanBeMailedWithTheLogs() throws Exception {
        ReportIssueActivity activity = Robolectric.buildActivity(ReportIssueActivity.class).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.et_user_input)).setText("Messages stay pending");
        ((CheckBox) activity.findViewById(R.id.cb_sendphonedata)).setChecked(true);
        idle();
        ((ActionBar) activity.findViewById(R.id.ab_actionbar_report)).findActionView("Send").performClick();
        idle();
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        assertNotNull(dialog);
        ListView options = dialog.getDialog().findViewById(R.id.lv_custom_dialog_options);
        options.performItemClick(options.getChildAt(0), 0, options.getItemIdAtPosition(0));

        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no e-mail started", chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // Configurations.send_logs_destination_email in modules.xml
        assertArrayEquals(new String[] {"logs@localhost"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(activity.getString(R.string.rate_and_report_report_issue) + ": "));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Messages stay pending"));
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        ZipInputStream entries = new ZipInputStream(new FileInputStream(attached.get(0).getPath()));
        boolean coreLogSent = false;
        for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
            if (entry.getName().endsWith("comlib.log")) {
                coreLogSent = "registration failed 403".equals(new String(readAll(entries), StandardCharsets.UTF_8));
            }
        }
        entries.close();
        assertTrue("the core's log is not attached", coreLogSent);
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) idle();
        assertTrue(activity.isFinishing());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
