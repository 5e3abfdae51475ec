package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

/**
 * Handler used to intercept the click of the about preference.
 *
 */
class AboutClickListener extends CustomItem.CustomItemBehavior {
    /**
     * Constructor
     */
    AboutClickListener(final AboutSettingProvider provider) {
        // About setting provider
    }

    @Override
    public void onCustomBind(final Fragment fragment, final BaseAdapter adapter, final CustomItem item) {
        // The intent is built from the fragment's activity, so the fragment must be attached when
        // this runs.
        fragment.startActivity(IntentCreator.SettingsIntents.createAboutIntent(fragment.getActivity()));
    }
}
