package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.SessionAPI;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

/**
 * Handler used to intercept the click of the login preference.
 *
 */
class LoginClickListener extends CustomItem.CustomItemBehavior {
    /**
     * Constructor
     */
    LoginClickListener(final LoginSettingProvider provider) {
        // Login setting provider
    }

    @Override
    public void onCustomBind(final Fragment pFragment, final BaseAdapter pAdapter, final CustomItem pItem) {
        // Unregister the user before reconfiguring
        SessionAPI.unregisterSession();

        // Reconfigure the service
        ServiceManagerAPI.reconfigure();

        // The login screen opens only after the session is unregistered and the service
        // reconfigured.
        pFragment.startActivity(IntentCreator.LoginIntents.createOtpLoginIntent(pFragment.getActivity()));
        // The settings activity is finished, so going back from the login screen does not return
        // to it.
        pFragment.getActivity().finish();
    }
}
