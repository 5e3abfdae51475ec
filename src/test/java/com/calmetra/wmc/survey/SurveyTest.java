package com.calmetra.wmc.survey;

import static com.calmetra.wmc.TestApp.idleBriefly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.utils.AppPreferences;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.Servers;

/**
 * The satisfaction survey: the user scores the app, picks a feature with a comment and submits;
 * the report, with the answers and the device data of Survey.survey_info, is posted to
 * Survey.server_url (the server stand-in here) and the pop-up is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.grantPermissions();
        Servers.start();
    }

    @Test
    public void answersAreSubmittedToTheSurveyServer() throws Exception {
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        idleBriefly();
        ActionBar bottom = activity.findViewById(R.id.ab_actionbar_survey);

        // page 1: the recommendation score, 9 of 10
        View nps = page(activity, SurveyQuestionNpsFragment.class);
        List<View> scores = views(nps, R.id.rb_answer);
        assertEquals(10, scores.size());
        scores.get(8).performClick();
        bottom.findActionView("Next").performClick();
        idleBriefly();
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
        idleBriefly();
        assertEquals(2, activity.viewPager.getCurrentItem());

        ((ActionBar) activity.findViewById(R.id.ab_actionbar_survey_top)).findActionView("Done").performClick();
        assertTrue(activity.isFinishing());
        assertTrue(AppPreferences.getBoolean(app, "survey_pop_up_not_show_again", false));

        String request = Servers.next(TestApp::idleBriefly);
        assertNotNull("nothing reached the survey URL", request);
        assertTrue(request, request.startsWith("POST /survey\n"));
        assertTrue(request, request.contains("app_name=\"" + app.getString(R.string.app_name) + "\""));
        assertTrue(request, request.contains("app_number_voice_calls=\"0\""));
        assertTrue(request, request.contains("type=\"5\"><Argument answer=\"9\""));
        assertTrue(request, request.contains("<Argument answer=\"Calls\" feedback=\"video quality\""));
    }

    @Test
    public void accentedCommentReachesTheSurveyServerIntact() throws Exception {
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        idleBriefly();
        ActionBar bottom = activity.findViewById(R.id.ab_actionbar_survey);
        views(page(activity, SurveyQuestionNpsFragment.class), R.id.rb_answer).get(9).performClick();
        bottom.findActionView("Next").performClick();
        idleBriefly();

        View feature = page(activity, SurveyQuestionStringRadioFragment.class);
        views(feature, R.id.rb_answer).get(0).performClick();
        ((EditText) feature.findViewById(R.id.et_feedback)).setText("vídeo rápido");
        bottom.findActionView("Next").performClick();
        idleBriefly();
        ((ActionBar) activity.findViewById(R.id.ab_actionbar_survey_top)).findActionView("Done").performClick();

        String request = Servers.next(TestApp::idleBriefly);
        assertNotNull("nothing reached the survey URL", request);
        String body = new String(request.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("feedback=\"vídeo rápido\""));
    }

    @Test
    public void surveyCanBeSubmittedAfterTheScreenTurnsOnTheLastPage() throws Exception {
        ActivityController<SurveyActivity> controller = Robolectric.buildActivity(SurveyActivity.class).setup();
        idleBriefly();
        SurveyActivity activity = controller.get();
        views(page(activity, SurveyQuestionNpsFragment.class), R.id.rb_answer).get(9).performClick();
        ((ActionBar) activity.findViewById(R.id.ab_actionbar_survey)).findActionView("Next").performClick();
        idleBriefly();
        views(page(activity, SurveyQuestionStringRadioFragment.class), R.id.rb_answer).get(0).performClick();
        ((ActionBar) activity.findViewById(R.id.ab_actionbar_survey)).findActionView("Next").performClick();
        idleBriefly();

        controller.recreate();
        idleBriefly();
        activity = controller.get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.ab_actionbar_survey).getVisibility());
        ((ActionBar) activity.findViewById(R.id.ab_actionbar_survey_top)).findActionView("Done").performClick();
        assertTrue(activity.isFinishing());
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
}
