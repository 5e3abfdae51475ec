package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

/**
 * Handler used to intercept the click of the show welcome wizard preference.
 *
 */
class WelcomeWizardClickListener extends CustomItem.CustomItemBehavior {

    /**
     * Constructor
     */
    WelcomeWizardClickListener(final WelcomeWizardSettingProvider provider) {
        // Welcome wizard setting provider
    }

    @Override
    public void onCustomBind(final Fragment fragment, final BaseAdapter adapter, final CustomItem item) {
        // Opens the welcome wizard; the intent is built from the fragment's activity, so the
        // fragment must be attached.
        fragment.startActivity(IntentCreator.HomeIntents.createWelcomeWizardIntent(fragment.getActivity()));
    }
}
