/*
 * Builds the rate-and-report popup and puts it on DialogManager's queue rather than showing it
 * directly. The popup carries a checkbox labelled with the don't-show-again text and three
 * buttons. Each button's listener removes the dialog and reads that checkbox.
 */
package com.calmetra.wmc.report.ui;

import android.content.Context;

import com.singtel.wavee.release.R;

import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

public class RatePopupDialog
{

    /**
     * Creates and shows the rate popup with all the components
     *
     * @param  context Context from the caller
     */
    public static void showRatePopup(Context context)
    {
        // CHECKBOX mode supplies the box each listener reads through isCheckboxChecked. Cancel
        // maps to RatePopupNegativeListener, which reschedules; the neutral and positive buttons
        // map to listeners that start the market and rate-app intents.
        DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_HIGH)
                .setInputText("rate_and_report_pop_up_dialog_id")
                .setSubtitle(context.getString(R.string.rate_and_report_activity))
                .setTitleResId(-1)
                .setPositiveButton(context.getString(R.string.rate_and_report_please_rate_and_give_feedback_pop_up))
                .setMode(DialogOptions.DialogMode.CHECKBOX)
                .setNegativeButton(context.getString(R.string.dialog_dont_show_again))
                .setFullscreen(true)
                .addButton(context.getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new RatePopupNegativeListener(context))
                .addButton(context.getString(R.string.rate_and_report_rate), DialogButton.ButtonType.BUTTON_NEUTRAL, new RatePopupNeutralListener(context))
                .addButton(context.getString(R.string.rate_and_report_activity), DialogButton.ButtonType.BUTTON_POSITIVE, new RatePopupPositiveListener(context))
                .build();

        // Enqueued with PRIORITY_HIGH; when the dialog appears is left to DialogManager.
        DialogManager.enqueue(options);
    }
}
