package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.ProgressStatus;

import obfuscated.PrimaryContentCallback;

/**
 * Callback to refresh the address book scan setting in the UI.
 *
 */
class CapabilitiesChangeCallback implements PrimaryContentCallback {

    /**
     * Reference to this setting listener
     */
    private final AddressBookScanListener mListener;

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
     *
     * @param listener The listener of the setting
     */
    CapabilitiesChangeCallback(final AddressBookScanListener listener, final Fragment fragment,
            final BaseAdapter adapter) {
        mListener = listener;
        mFragment = fragment;
        mAdapter = adapter;
    }

    /**
     * Each scan progress update only redraws the list; the status argument is not read.
     */
    @Override
    public void onContentAdded(final ProgressStatus status) {
        // Goes through refreshAdapterOnUi, as RegistrationCallback does.
        SettingsUtils.refreshAdapterOnUi(mFragment, mAdapter);
    }
}
