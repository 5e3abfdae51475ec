/*
 * Broadcast receiver tied to one call log fragment that reloads the history list when
 * synchronization reports that it has finished. It reads and writes the fragment's package-visible
 * TAG, loadCount and loadEntries directly and does not check the broadcast's sender or extras.
 */
package com.calmetra.wmc.calls.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;

class CallHistoryReceiver extends BroadcastReceiver {
    final CallLogFragment fragment;

    CallHistoryReceiver(CallLogFragment callLogFragment) {
        this.fragment = callLogFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the RELOAD_HISTORY action triggers a reload. loadCount is set to -1 before
        // loadEntries runs.
        if ("com.dortatra.wcl.sdk.sms.RELOAD_HISTORY".equals(intent.getAction())) {
            ReportManagerAPI.debug(fragment.TAG, "synchronization terminated. Reload call log history");
            fragment.loadCount = -1;
            fragment.loadEntries();
        }
    }
}
