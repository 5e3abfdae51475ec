/*
 * Handles the survey pop-up's "No" button: it dismisses the dialog, then either stores the
 * don't-show-again choice or reschedules the pop-up.
 */
package com.calmetra.wmc.survey;

import android.content.Context;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.CustomButtonDialog;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Survey popup dialog listener.
 */
final class SurveyPopUpNoListener implements DialogAction {
    final Context context;

    SurveyPopUpNoListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        CustomButtonDialog cDialog = (CustomButtonDialog) dialog;
        boolean isCheckboxChecked = cDialog.isCheckboxChecked();

        // With the box unticked, scheduleSurveyPopUp sets a fresh alarm; it returns early when the
        // don't-show key is already true.
        if (isCheckboxChecked)
            AppPreferences.putBoolean(context, "survey_pop_up_not_show_again", isCheckboxChecked);
        else
            SurveyPopUp.scheduleSurveyPopUp(context);
    }
}
