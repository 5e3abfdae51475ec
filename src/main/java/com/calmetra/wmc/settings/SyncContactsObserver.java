/*
 * Sync result callback tied to one fragment and adapter. Each result redraws that adapter through
 * SettingsBindings, and the status value itself is not used.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.ProgressStatus;

import obfuscated.SyncResultListener;

class SyncContactsObserver implements SyncResultListener {

    final SyncContactsListener owner;

    final Fragment fragment;

    final BaseAdapter adapter;

    SyncContactsObserver(SyncContactsListener owner, Fragment fragment, BaseAdapter adapter) {
        this.owner = owner;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onResult(ProgressStatus status) {
        SettingsBindings.refreshAdapterOnUi(fragment, adapter);
    }

}
