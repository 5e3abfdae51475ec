/*
 * Starts the app market rating page when the rate item is used, building the intent from the
 * fragment's activity on each call.
 */
package com.calmetra.wmc.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

/**
 * The associated class for {@link ReportRateSetting}.
 */
class ReportRateClickListener extends CustomItem.CustomItemBehavior {

    final ReportRateSetting owner;

    ReportRateClickListener(ReportRateSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item) {
        final Intent intent = IntentCreator.ReportIntents.createMarketIntent(fragment.getActivity());
        fragment.startActivity(intent);
    }
}
