/*
 * Supplies the survey pager with one fragment per question plus a closing page. getCount reports
 * the report's question count plus one. getItem picks a fragment class by question type and passes
 * it the question in a bundle under "question". getItemPosition makes the pager rebuild its pages
 * whenever it is told the data changed.
 */
package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class SurveyPagerAdapter extends FragmentPagerAdapter {

    private SurveyReport report;

    public SurveyPagerAdapter(SurveyReport report, android.support.v4.app.FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.report = report;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    @Override
    public Fragment getItem(int position) {
        // The last position is always the final page. With 3 questions, getCount() is 4 and position 3
        // gets the final fragment.
        if (position == getCount() - 1) {
            return SurveyQuestionFinalFragment.newInstance();
        }

        SurveyBaseQuestion question = report.getQuestion(position);

        if (question != null) {
            Bundle b = new Bundle();
            // SurveyQuestionFragment.onCreateView reads the question back from this same
            // "question" key.
            b.putParcelable("question", report.getQuestion(position));

            switch (question.getQuestionType()) {
                case TYPE_STRING_IMAGE:
                    return SurveyQuestionStringImageFragment.newInstance(b);
                case TYPE_FREE_TEXT:
                case TYPE_STRING_CHECKBOX:
                    return SurveyQuestionStringCompoundFragment.newInstance(b);
                case TYPE_IMAGE_RATING:
                    return SurveyQuestionImageRatingFragment.newInstance(b);
                case TYPE_STRING_RADIOBUTTON:
                    return SurveyQuestionStringRadioFragment.newInstance(b);
                case TYPE_NPS:
                    return SurveyQuestionNpsFragment.newInstance(b);
                default:
                    break;
            }
        }

        // Reached when the question is null or its type matches no case; the fragment then gets an
        // empty bundle with no question in it.
        return SurveyQuestionStringImageFragment.newInstance(new Bundle());
    }

    @Override
    public int getItemPosition(Object object) {
        // Position none: pages are always recreated
        return -2;
    }

    @Override
    public int getCount() {
        // The extra page is the final page that getItem returns for the last position.
        return report.getQuestionCount() + 1;
    }
}
