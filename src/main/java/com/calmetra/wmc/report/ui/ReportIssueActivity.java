/*
 * Hosts ReportIssueFragment in the shared report_activity layout. It also exposes the action bar,
 * which the fragment fetches to set its back and Send actions.
 */
package com.calmetra.wmc.report.ui;

import android.os.Bundle;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;

/**
 * Activity that handles the report issue UI.
 *
 */
public class ReportIssueActivity extends BaseActivity
{
    public ReportIssueActivity()
    {
        super();
        tag = "ReportIssueActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and replacing it again would discard the restored fragment and its state.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_report, ReportIssueFragment.newInstance()).commit();
        }
    }

    public ActionBar getTopActionBar()
    {
        return (ActionBar) findViewById(R.id.ab_actionbar_report);
    }
}
