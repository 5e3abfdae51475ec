package com.calmetra.wmc.report.ui;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.settings.ui.SettingsListActivity;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

/**
 * Handles actions regarding the item Send report from the list
 *
 */
class ReportSendItemListener extends CustomItem.CustomItemBehavior
{
    final ReportRateFragment fragment;

    /**
     * ReportSendItemListener
     *
     * @param  fragment ReportRateFragment from the caller
     */

    ReportSendItemListener(ReportRateFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Behavior when clicking the item Send report
     *
     * @param  f Fragment from the caller
     * @param  adapter BaseAdapter from the caller
     * @param  customItem CustomItem from the caller
     */
    @Override
    public void onCustomBind(Fragment f, BaseAdapter adapter, CustomItem customItem)
    {
        // Opens the send feedback screen from the fragment's activity.
        f.startActivity(IntentCreator.ReportIntents.createSendFeedbackIntent(f.getActivity()));

        // When hosted by the settings list, that activity is closed after launching; other hosts
        // stay open.
        if (f.getActivity() instanceof SettingsListActivity)
        {
            f.getActivity().finish();
        }
    }
}
