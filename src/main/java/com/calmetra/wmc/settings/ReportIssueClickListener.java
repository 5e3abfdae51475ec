package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

/**
 * Handler used to intercept the click of the report issue preference.
 *
 */
class ReportIssueClickListener extends CustomItem.CustomItemBehavior {
    /**
     * Constructor
     */
    ReportIssueClickListener(final ReportIssueSettingProvider provider) {
        // Report issue setting provider
    }

    @Override
    public void onCustomBind(final Fragment fragment, final BaseAdapter adapter, final CustomItem item) {
        // The intent is built from the fragment's activity, so the fragment must be attached; the
        // adapter and item are not used.
        fragment.startActivity(IntentCreator.ReportIntents.createReportIssueIntent(fragment.getActivity()));
    }
}
