package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;

/**
 * Callback to refresh the service status text in the UI.
 *
 */
class RegistrationCallback implements SessionAPI.EventRegistrationCallback {

    /**
     * Reference to this setting listener
     */
    private final ServiceStatusListener mListener;

    /**
     * Reference to the fragment used in this setting
     */
    private final Fragment mFragment;

    /**
     * Reference to the setting adapter
     */
    private final BaseAdapter mAdapter;

    /**
     * Constructor
     */
    RegistrationCallback(final ServiceStatusListener listener, final Fragment fragment, final BaseAdapter adapter) {
        mListener = listener;
        mFragment = fragment;
        mAdapter = adapter;
    }

    /**
     * Every registration event only redraws the list; the state, error and SIP code are not read.
     */
    @Override
    public void onEventRegistration(final Session.SessionState pState, final Session.SessionRegistrationError pError,
            final int pSipCode) {
        // Goes through refreshAdapterOnUi rather than calling the adapter directly.
        SettingsUtils.refreshAdapterOnUi(mFragment, mAdapter);
    }
}
