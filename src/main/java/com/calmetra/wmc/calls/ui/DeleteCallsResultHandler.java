/*
 * Receives a call-deletion result and, only when it succeeded and the fragment still has an
 * activity that is not finishing, posts UpdateEntriesTask on the UI thread.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.CallAPI;

class DeleteCallsResultHandler implements CallAPI.DeleteCallsCallback {
    final CallLogFragment fragment;

    DeleteCallsResultHandler(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleteCalls(boolean result) {
        if (result && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new UpdateEntriesTask(this));
        }
    }
}
