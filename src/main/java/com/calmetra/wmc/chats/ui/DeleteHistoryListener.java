/*
 * Receives the outcome of a history deletion and logs it. It then passes the outcome to the UI
 * thread as a DeleteHistoryResultRunnable.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.ReportManagerAPI;

class DeleteHistoryListener implements HistoryAPI.DeleteHistoryCallback {

    final ChatFragment fragment;

    DeleteHistoryListener(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void onDeleteHistory(boolean success) {
        ReportManagerAPI.debug(fragment.TAG, "onDeleteHistory. success=" + success);

        // The callback can arrive after the screen is gone. With no activity, or one that is
        // finishing, the result is dropped.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new DeleteHistoryResultRunnable(this, success));
        }
    }
}
