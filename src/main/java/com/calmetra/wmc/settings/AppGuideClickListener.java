package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.appguide.AppGuideResetDialog;

import obfuscated.CustomItem;
import obfuscated.DialogManager;

/**
 * Handler used to intercept the click of the app guide preference.
 *
 */
class AppGuideClickListener extends CustomItem.CustomItemBehavior {

    /**
     * Constructor
     */
    AppGuideClickListener(final AppGuideSettingProvider provider) {
        // App guide setting provider
    }

    @Override
    public void onCustomBind(final Fragment fragment, final BaseAdapter adapter, final CustomItem item) {
        // The reset dialog is handed to DialogManager's queue rather than shown here; the
        // fragment, adapter and item are not used.
        DialogManager.enqueue(AppGuideResetDialog.buildResetDialog().build());
    }
}
