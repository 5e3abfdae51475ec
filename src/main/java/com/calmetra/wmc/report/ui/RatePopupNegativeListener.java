/*
 * Cancel handler of the rate popup: it removes the dialog, then either stores "not show again" or
 * asks the scheduler for the next alarm.
 */
package com.calmetra.wmc.report.ui;

import android.content.Context;

import com.calmetra.wmc.report.ReportManager;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.CustomButtonDialog;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class RatePopupNegativeListener implements DialogAction
{

    final Context context;

    RatePopupNegativeListener(Context context)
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
        else
        {
            // The alarm that opened this popup has already fired, so its stored time is in the
            // past and scheduleNextAlarm sets a new target of now plus the interval.
            ReportManager.getInstance().scheduleNextAlarm();
        }
    }
}
