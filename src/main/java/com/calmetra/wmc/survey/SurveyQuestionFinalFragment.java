package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;

/**
 * Fragment used to inflate final survey page
 */
public class SurveyQuestionFinalFragment extends Fragment {

    /**
     * Creates a new instance.
     *
     * @return SurveyQuestionFinalFragment class instance
     */
    public static SurveyQuestionFinalFragment newInstance() {
        // No arguments are set, since the final page shows a fixed layout with no question data.
        return new SurveyQuestionFinalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.survey_question_final_fragment, container, false);
    }

}
