/*
 * Behavior of the "feedback_survey" settings item: onCustomBind starts SurveyActivity as a
 * separate activity from the given fragment and never embeds it in the settings screen.
 */
package com.calmetra.wmc.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.survey.SurveyActivity;

import obfuscated.CustomItem;

class FeedbackSurveyItemAction extends CustomItem.CustomItemBehavior {

    final FeedbackSurveyItemFactory factory;

    FeedbackSurveyItemAction(FeedbackSurveyItemFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onCustomBind(final Fragment fragment,
                             final BaseAdapter adapter,
                             final CustomItem item) {
        fragment.startActivity(new Intent(fragment.getActivity(), SurveyActivity.class));
    }
}
