/*
 * Call callback that ThemesListener registers on each bind. Any state change or call end redraws
 * the settings adapter through SettingsBindings, so the themes item's clickable state, which
 * depends on an active VoIP call, is brought up to date.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.Call;

import obfuscated.CallStateListener;

/**
 * The associated class for {@link ThemesListener}.
 */
class CallStateObserver implements CallStateListener {

    final ThemesListener owner;

    final Fragment fragment;

    final BaseAdapter adapter;

    CallStateObserver(ThemesListener owner, Fragment fragment, BaseAdapter adapter) {
        this.owner = owner;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    /**
     * The new state value is not used; only the redraw matters.
     */
    @Override
    public void onCallStateChanged(Call.State state) {
        SettingsBindings.refreshAdapterOnUi(fragment, adapter);
    }

    @Override
    public void onCallTerminated(Call call) {
        SettingsBindings.refreshAdapterOnUi(fragment, adapter);
    }
}
