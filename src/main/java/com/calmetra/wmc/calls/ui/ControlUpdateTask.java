/*
 * Carries a reject-with-message request for IngoingCallActionsFragment onto the UI thread through
 * ControlUpdateUiTask. The request is dropped when the fragment is no longer added or its activity
 * is finishing, and isAdded is checked before getActivity is used.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import obfuscated.CallRejectInfo;

/*package*/class ControlUpdateTask implements Runnable {

    final View view;
    final String tag;
    final CallRejectInfo.RejectAction item;
    final IngoingCallActionsFragment fragment;

    ControlUpdateTask(final IngoingCallActionsFragment ingoingCallActionsFragment, final View controlView, final String cntrlTag, final CallRejectInfo.RejectAction cntrlItem) {
        fragment = ingoingCallActionsFragment;
        view = controlView;
        tag = cntrlTag;
        item = cntrlItem;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            if (!fragment.getActivity().isFinishing()) {
                fragment.getActivity().runOnUiThread(new ControlUpdateUiTask(this));
            }
        }
    }
}
