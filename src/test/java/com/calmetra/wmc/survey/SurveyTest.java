package com.calmetra.wmc.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.utils.AppPreferences;
import com.singtel.wavee.release.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The satisfaction survey: the user scores the app, picks a feature with a comment and submits;
 * the report, with the answers and the device data of Survey.survey_info, is posted to
 * Survey.server_url (a local server here) and the pop-up is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> received = new ArrayBlockingQueue<String>(4);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
            } catch (BindException busy) {
                if (i > 60) throw busy;
                Thread.sleep(500);
            }
        }
        server.createContext("/survey", exchange -> {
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
    public void answersAreSubmittedToTheSurveyServer() throws Exception {
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        idle();
        ActionBar bottom = activity.findViewById(R.id.ab_actionbar_survey);

        // page 1: the recommendation score, 9 of 10
        View nps = page(activity, SurveyQuestionNpsFragment.class);
        List<View> scores = views(nps, R.id.rb_answer);
        assertEquals(10, scores.size());
        scores.get(8).performClick();
        bottom.findActionView("Next").performClick();
        idle();
        assertEquals(1, activity.viewPager.getCurrentItem());

        // page 2: the feature used most, with a comment
        View feature = page(activity, SurveyQuestionStringRadioFragment.class);
        for (View row : views(feature, R.id.tv_question)) {
            if ("Calls".equals(((TextView) row).getText().toString())) {
                ((View) row.getParent()).findViewById(R.id.rb_answer).performClick();
            }
        }
        ((EditText) feature.findViewById(R.id.et_feedback)).setText("video quality");
        bottom.findActionView("Next").performClick();
        idle();
        assertEquals(2, activity.viewPager.getCurrentItem());

        ((ActionBar) activity.findViewById(R.id.ab_actionbar_survey_top)).findActionView("Done").performClick();
        assertTrue(activity.isFinishing());
        assertTrue(AppPreferences.getBoolean(app, "survey_pop_up_not_show_again", false));

        String request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            idle();
            request = received.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("nothing reached the survey URL", request);
        assertTrue(request, request.startsWith("POST /survey\n"));
        assertTrue(request, request.contains("app_name=\"" + app.getString(R.string.app_name) + "\""));
        assertTrue(request, request.contains("app_number_voice_calls=\"0\""));
        assertTrue(request, request.contains("type=\"5\"><Argument answer=\"9\""));
        assertTrue(request, request.contains("<Argument answer=\"Calls\" feedback=\"video quality\""));
    }

    private static View page(SurveyActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<View>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
