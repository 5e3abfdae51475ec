/*
 * Shows the two-entry report list by hosting ReportRateFragment and passing the launch intent's
 * extras on as fragment arguments. On phones the action bar gets a back action that finishes the
 * activity; on tablets the bar is hidden.
 */
package com.calmetra.wmc.report.ui;

import android.os.Bundle;
import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.DeviceUtils;

/**
 * Activity that handles the report issues and send report list UI
 *
 */
public class ReportRateActivity extends BaseActivity
{
    public ReportRateActivity()
    {
        super();
        tag = "ReportRateActivity";
    }

    /**
     * onCreate method inflates de fragment
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);

        setupActionBar();

        // Only on first creation; after recreation the fragment manager restores the fragment
        // together with its arguments.
        if (savedInstanceState == null)
        {
            ReportRateFragment ReportRateFragment = new ReportRateFragment();
            ReportRateFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_report, ReportRateFragment).commit();
        }
    }

    private void setupActionBar()
    {
        ActionBar actionbar = (ActionBar) findViewById(R.id.ab_actionbar_report);

        // Tablets hide the bar completely, so no back action exists there.
        if (!DeviceUtils.isTabletDevice())
        {
            actionbar.setDisplayOptions(35);
            actionbar.setBackAction(new ActionItem("Back")
                    .setTitle(getString(R.string.rate_and_report_activity))
                    .setListener(new ActivityBackListener(this)));
        }
        else
        {
            actionbar.setVisibility(View.GONE);
        }
    }
}
