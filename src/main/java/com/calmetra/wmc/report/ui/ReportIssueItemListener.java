package com.calmetra.wmc.report.ui;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.settings.ui.SettingsListActivity;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

/**
 * Handles actions regarding the item Report an issue from the list
 *
 */
class ReportIssueItemListener extends CustomItem.CustomItemBehavior
{
    final ReportRateFragment fragment;

    /**
     * ReportIssueItemListener
     *
     * @param  fragment ReportRateFragment from the caller
     */

    ReportIssueItemListener(ReportRateFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Behavior when clicking the item Report an issue
     *
     * @param  f Fragment from the caller
     * @param  adapter BaseAdapter from the caller
     * @param  customItem CustomItem from the caller
     */
    @Override
    public void onCustomBind(Fragment f, BaseAdapter adapter, CustomItem customItem)
    {
        // Opens the report issue screen from the fragment's activity.
        f.startActivity(IntentCreator.ReportIntents.createReportIssueIntent(f.getActivity()));

        // When hosted by the settings list, that activity is closed after launching; other hosts
        // stay open.
        if (f.getActivity() instanceof SettingsListActivity)
        {
            f.getActivity().finish();
        }
    }
}
