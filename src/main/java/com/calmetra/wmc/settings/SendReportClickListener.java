package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

/**
 * Handler used to intercept the click of the send report preference.
 *
 */
class SendReportClickListener extends CustomItem.CustomItemBehavior {
    /**
     * Constructor
     */
    SendReportClickListener(final SendReportSettingProvider provider) {
        // Send report setting provider
    }

    @Override
    public void onCustomBind(final Fragment fragment, final BaseAdapter adapter, final CustomItem item) {
        // The intent is built from the fragment's activity, so the fragment must be attached; the
        // adapter and item are not used.
        fragment.startActivity(IntentCreator.ReportIntents.createSendFeedbackIntent(fragment.getActivity()));
    }
}
