/*
 * Handles the survey pop-up's "Yes" button: it dismisses the dialog, stores the don't-show-again
 * choice if its checkbox is ticked, and opens the survey activity.
 */
package com.calmetra.wmc.survey;

import android.content.Context;
import android.content.Intent;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.CustomButtonDialog;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Survey popup dialog listener.
 */

final class SurveyPopUpYesListener implements DialogAction {
    final Context context;

    SurveyPopUpYesListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        CustomButtonDialog cDialog = (CustomButtonDialog) dialog;
        boolean isCheckboxChecked = cDialog.isCheckboxChecked();
        // An unticked box leaves the preference as it was, and nothing reschedules the pop-up
        // here.
        if (isCheckboxChecked)
            AppPreferences.putBoolean(context, "survey_pop_up_not_show_again", isCheckboxChecked);

        // Open the survey
        Intent surveyIntent = new Intent(context, SurveyActivity.class);
        // The new-task flag is needed because the context here need not be an activity.
        surveyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(surveyIntent);
    }

}
