package com.calmetra.wmc.report.ui;

import static com.calmetra.wmc.TestApp.idleBriefly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

/**
 * More → send report: the text the user types is posted, through the send dialog's HTTP choice,
 * to the module's feedback URL (the server stand-in here), and the screen closes with the
 * confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest {

    @Before
    public void setUp() throws Exception {
        TestApp.grantPermissions();
    }

    @Test
    public void typedFeedbackIsPostedToTheFeedbackUrl() throws Exception {
        SendFeedbackActivity activity = Robolectric.buildActivity(SendFeedbackActivity.class).setup().get();
        idleBriefly();
        EditText input = activity.findViewById(R.id.et_user_input);
        input.setText("The video calls drop after a minute");
        idleBriefly();
        assertEquals(activity.getString(R.string.send_feedback_char_counter, 35, 500),
                ((TextView) activity.findViewById(R.id.tv_char_counter)).getText().toString());

        // Feedback.send_feedback_mode is HTTP|EMAIL: the user picks the HTTP entry
        Servers.start();
        ReportIssueTest.send(activity, R.id.ab_actionbar_report, 1);

        String request = Servers.next(TestApp::idleBriefly);
        assertNotNull("nothing reached the feedback URL", request);
        assertTrue(request, request.startsWith("POST /feedback\n"));
        assertTrue(request, request.contains("name=\"feedback\";\r\nContent-Type: text/plain\r\n\r\n"
                + "The video calls drop after a minute\r\n"));
        assertTrue(request, request.contains("OS Name: Android"));

        for (int i = 0; i < 20 && !activity.isFinishing(); i++) idleBriefly();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_dialog_submission_message), ShadowToast.getTextOfLatestToast());
    }
}
