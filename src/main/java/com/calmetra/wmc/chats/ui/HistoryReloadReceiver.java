/*
 * Broadcast receiver that, on the RELOAD_HISTORY action, logs the end of synchronization and
 * reloads the chat list history; it ignores any other action.
 */
package com.calmetra.wmc.chats.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;

class HistoryReloadReceiver extends BroadcastReceiver {
    final ChatListFragment fragment;

    HistoryReloadReceiver(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.dortatra.wcl.sdk.sms.RELOAD_HISTORY".equals(intent.getAction())) {
            ReportManagerAPI.debug(fragment.TAG, "synchronization terminated. Reload chat log history");
            // historyCount is set to -1 before reloadHistory is called, so the reload does not
            // start from the previous count.
            fragment.historyCount = -1L;
            fragment.reloadHistory();
        }
    }
}
