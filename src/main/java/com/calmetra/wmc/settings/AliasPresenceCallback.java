/*
 * Receives the result of the own-presence update that starts when the alias is edited. On success
 * it posts an AliasRefreshRunnable to the fragment's UI thread, and the runnable reads the adapter
 * and fragment from this callback's fields.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.PresenceAPI;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.PresenceDefinitions;

class AliasPresenceCallback implements PresenceAPI.PresenceDataCallback
{
    final AliasSettingItem item;
    final Fragment fragment;
    final BaseAdapter adapter;

    AliasPresenceCallback(AliasSettingItem item, Fragment fragment, BaseAdapter adapter) {
        this.item = item;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onPresenceData(PresenceData presenceData, PresenceDefinitions.PresenceDataResult result) {
        // Check if result is valid
        if (result != PresenceDefinitions.PresenceDataResult.RESULT_SUCCESS) return;

        // Check state of the fragment
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;

        fragment.getActivity().runOnUiThread(new AliasRefreshRunnable(this));
    }
}
