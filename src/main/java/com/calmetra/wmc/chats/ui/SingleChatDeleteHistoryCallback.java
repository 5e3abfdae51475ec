/*
 * Handles the result of deleting this chat's history. On success the contact's chat background is
 * deleted and HistoryDeletedRefreshTask is posted to the UI thread; a failure is only logged.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.ReportManagerAPI;

class SingleChatDeleteHistoryCallback implements HistoryAPI.DeleteHistoryCallback {

    final SingleChatFragment owner;

    SingleChatDeleteHistoryCallback(SingleChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDeleteHistory(boolean success) {
        ReportManagerAPI.debug(owner.TAG, "onDeleteHistory. success=" + success);
        if (success) {
            // The background is deleted even when the activity is gone; only the UI refresh
            // depends on the activity.
            owner.backgroundController.deleteBackground(owner.contactUri);
            if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
                ReportManagerAPI.warn(owner.TAG, "invalid activity state");
            } else {
                owner.getActivity().runOnUiThread(new HistoryDeletedRefreshTask(this));
            }
        }
    }
}
