/*
 * Hosts SendFeedbackFragment in the report_activity layout the other report screens share, and
 * exposes its action bar through getTopActionBar.
 */
package com.calmetra.wmc.report.ui;

import android.os.Bundle;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;

/**
 * Activity that handles send feedback UI.
 *
 */
public class SendFeedbackActivity extends BaseActivity {

    public SendFeedbackActivity() {
        super();
        tag = "SendFeedbackActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);

        // Added only on first creation, since the fragment manager restores it after recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_report, SendFeedbackFragment.newInstance()).commit();
        }
    }

    public ActionBar getTopActionBar() {
        return (ActionBar) findViewById(R.id.ab_actionbar_report);
    }
}
