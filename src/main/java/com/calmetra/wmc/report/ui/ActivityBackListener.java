/*
 * Back action for ReportRateActivity's action bar: tapping it finishes the activity that was
 * passed in.
 */
package com.calmetra.wmc.report.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ActivityBackListener implements ActionItem.OnActionListener
{

    final ReportRateActivity activity;

    ActivityBackListener(ReportRateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAction()
    {
        activity.finish();
    }
}
