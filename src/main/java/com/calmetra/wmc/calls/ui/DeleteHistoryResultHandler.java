/*
 * Logs a history-deletion result at debug level under the fragment's TAG and, on success, asks a
 * CallsPagerFragment parent to reload its entries.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.ReportManagerAPI;

class DeleteHistoryResultHandler implements HistoryAPI.DeleteHistoryCallback {
    final CallLogFragment fragment;

    DeleteHistoryResultHandler(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleteHistory(boolean result) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG,
                "delete result=" + result);
        // A failed result is only logged, and a parent of any other type, or no parent, is left
        // without a refresh.
        if (result) {
            // Ask the parent CallsPagerFragment to update its entries
            if (fragment.getParentFragment() instanceof CallsPagerFragment) {
                ((CallsPagerFragment) fragment.getParentFragment()).updateEntries();
            }
        }
    }
}
