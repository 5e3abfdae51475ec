/*
 * Positive-button handler of the rate popup: it removes the dialog, stores "not show again" when
 * the box is ticked, and opens the rate-app intent.
 */
package com.calmetra.wmc.report.ui;

import android.content.Context;

import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomButtonDialog;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class RatePopupPositiveListener implements DialogAction
{

    final Context context;

    RatePopupPositiveListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);

        boolean checked = ((CustomButtonDialog) dialog).isCheckboxChecked();

        if (checked)
        {
            AppPreferences.putBoolean(context, "rate_and_report_pop_up_not_show_again", checked);
        }

        // The intent opens in both cases, and this path schedules no further alarm, unlike the
        // cancel handler.
        context.startActivity(IntentCreator.ReportIntents.createRateAppIntent(context));
    }
}
