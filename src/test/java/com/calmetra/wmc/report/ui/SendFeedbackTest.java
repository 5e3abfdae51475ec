package com.calmetra.wmc.report.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.components.actionbar.ActionBar;
import com.singtel.wavee.release.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * More → send report: the text the user types is posted, through the send dialog's HTTP choice,
 * to the module's feedback URL (a local server here), and the screen closes with the
 * confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> received = new ArrayBlockingQueue<String>(4);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Feedback.send_feedback_url in modules.xml
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
            } catch (BindException busy) {
                if (i > 60) throw busy;
                Thread.sleep(500);
            }
        }
        server.createContext("/feedback", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "\n"
                    + body.toString("UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void typedFeedbackIsPostedToTheFeedbackUrl() throws Exception {
        SendFeedbackActivity activity = Robolectric.buildActivity(SendFeedbackActivity.class).setup().get();
        idle();
        EditText input = activity.findViewById(R.id.et_user_input);
        input.setText("The video calls drop after a minute");
        idle();
        assertEquals(activity.getString(R.string.send_feedback_char_counter, 35, 500),
                ((TextView) activity.findViewById(R.id.tv_char_counter)).getText().toString());

        ActionBar actionBar = activity.findViewById(R.id.ab_actionbar_report);
        assertTrue(actionBar.findActionView("Send").isEnabled());
        actionBar.findActionView("Send").performClick();
        idle();

        // Feedback.send_feedback_mode is HTTP|EMAIL: the user picks the HTTP entry
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        assertNotNull(dialog);
        ListView options = dialog.getDialog().findViewById(R.id.lv_custom_dialog_options);
        options.performItemClick(options.getChildAt(1), 1, options.getItemIdAtPosition(1));

        String request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            idle();
            request = received.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("nothing reached the feedback URL", request);
        assertTrue(request, request.startsWith("POST /feedback\n"));
        assertTrue(request, request.contains("name=\"feedback\";\r\nContent-Type: text/plain\r\n\r\n"
                + "The video calls drop after a minute\r\n"));
        assertTrue(request, request.contains("OS Name: Android"));

        for (int i = 0; i < 20 && !activity.isFinishing(); i++) idle();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_dialog_submission_message), ShadowToast.getTextOfLatestToast());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
