/*
 * Action-bar listener that ends the survey screen without a result. It reports a cancelled result
 * with an empty intent to the caller, then closes the activity.
 */
package com.calmetra.wmc.survey;

import android.app.Activity;
import android.content.Intent;

import com.calmetra.wmc.components.actionbar.ActionItem;

class SurveyCancelAction implements ActionItem.OnActionListener {
    final SurveyActivity activity;

    SurveyCancelAction(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        Intent resultIntent = new Intent();
        activity.setResult(Activity.RESULT_CANCELED, resultIntent);
        activity.finish();
    }
}
