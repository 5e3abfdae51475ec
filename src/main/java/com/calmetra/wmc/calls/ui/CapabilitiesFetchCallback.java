/*
 * Capabilities observer created for one call log entry and its list position. When capabilities
 * update, it posts a CallLogDialogRunnable to the UI thread, and that runnable reads source and
 * index back from this object.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.capabilities.Capabilities;

import obfuscated.CapabilitiesObserver;
import obfuscated.RecentCallEntryItem;

class CapabilitiesFetchCallback implements CapabilitiesObserver {
    final CallLogFragment fragment;
    final RecentCallEntryItem source;
    final int index;

    CapabilitiesFetchCallback(CallLogFragment callLogFragment, RecentCallEntryItem recentCallEntryItem, int i) {
        this.fragment = callLogFragment;
        this.source = recentCallEntryItem;
        this.index = i;
    }

    @Override
    public void onCapabilitiesUpdated(Capabilities capabilities) {
        ReportManagerAPI.debug(this.fragment.TAG, "on capabilities updated: " + capabilities);
        // getActivity is needed for runOnUiThread, so a detached or unadded fragment only logs a
        // warning and nothing is posted.
        if (this.fragment.getActivity() == null || this.fragment.isDetached() || !this.fragment.isAdded()) {
            ReportManagerAPI.warn(this.fragment.TAG, "invalid activity state");
            return;
        }
        this.fragment.getActivity().runOnUiThread(new CallLogDialogRunnable(this));
    }
}
