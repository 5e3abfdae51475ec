package com.calmetra.wmc.report.ui;

import static com.calmetra.wmc.TestApp.idleBriefly;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.Servers;

/**
 * More → report issue: the issue the user types, with the device data and the core's logs when
 * "send phone data" is ticked, goes through the send dialog's HTTP choice to the module's issue
 * URL (the server stand-in here), or through its e-mail choice to a mail app addressed to
 * Configurations.send_logs_destination_email; the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest {

    private ReportIssueActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = TestApp.grantPermissions();
        // a log the core has written
        File logs = new File(app.getFilesDir(), "logs");
        logs.mkdirs();
        Files.write(new File(logs, "comlib.log").toPath(), "registration failed 403".getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(ReportIssueActivity.class).setup().get();
        idleBriefly();
        ((EditText) activity.findViewById(R.id.et_user_input)).setText("Messages stay pending");
        ((CheckBox) activity.findViewById(R.id.cb_sendphonedata)).setChecked(true);
        idleBriefly();
    }

    @Test
    public void typedIssueWithPhoneDataIsPostedToTheIssueUrl() throws Exception {
        // Feedback.send_feedback_issue_url in modules.xml
        Servers.start();
        assertEquals(activity.getString(R.string.send_feedback_char_counter, 21, 500),
                ((TextView) activity.findViewById(R.id.tv_char_counter)).getText().toString());
        // Feedback.send_feedback_mode is HTTP|EMAIL: the user picks the HTTP entry
        send(activity, R.id.ab_actionbar_report, 1);

        String request = Servers.next(TestApp::idleBriefly);
        assertNotNull("nothing reached the feedback URL", request);
        assertTrue(request, request.startsWith("POST /feedback/issue\n"));
        assertTrue(request, request.contains("name=\"issueReport\";\r\nContent-Type: text/plain\r\n\r\n"
                + "Messages stay pending\r\n"));
        assertTrue(request, request.contains("Model: " + Build.MODEL));
        String zipHeader = "name=\"logs\"; filename=\"logs.zip\"\r\nContent-Type: application/zip\r\n\r\n";
        assertTrue(request, request.contains(zipHeader));
        String zip = request.substring(request.indexOf(zipHeader) + zipHeader.length(),
                request.lastIndexOf("\r\n--Boundary+0xAbCdEfGbOuNdArY--"));
        assertTrue("the core's log is not in the zip",
                holdsCoreLog(new ByteArrayInputStream(zip.getBytes(StandardCharsets.ISO_8859_1))));
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) idleBriefly();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_dialog_submission_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void issueWithPhoneDataCanBeMailedWithTheLogs() throws Exception {
        send(activity, R.id.ab_actionbar_report, 0);

        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            idleBriefly();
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
        assertTrue("the core's log is not attached", holdsCoreLog(new FileInputStream(attached.get(0).getPath())));
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) idleBriefly();
        assertTrue(activity.isFinishing());
    }

    /** Taps the action bar's Send and picks the send dialog's option at {@code position}. */
    static void send(FragmentActivity activity, int actionBar, int position) {
        ActionBar bar = activity.findViewById(actionBar);
        assertTrue(bar.findActionView("Send").isEnabled());
        bar.findActionView("Send").performClick();
        idleBriefly();
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        assertNotNull(dialog);
        ListView options = dialog.getDialog().findViewById(R.id.lv_custom_dialog_options);
        options.performItemClick(options.getChildAt(position), position, options.getItemIdAtPosition(position));
    }

    private static boolean holdsCoreLog(InputStream zip) throws Exception {
        boolean coreLog = false;
        try (ZipInputStream entries = new ZipInputStream(zip)) {
            for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
                if (entry.getName().endsWith("comlib.log")) {
                    coreLog = "registration failed 403".equals(new String(entries.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return coreLog;
    }
}
