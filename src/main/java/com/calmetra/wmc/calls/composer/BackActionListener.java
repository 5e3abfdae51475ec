/*
 * Action-bar back handler for the call composer: it sets the host activity's result to
 * RESULT_CANCELED with an empty intent, then finishes that activity.
 */
package com.calmetra.wmc.calls.composer;

import android.app.Activity;
import android.content.Intent;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Handle the back action.
 */
class BackActionListener implements ActionItem.OnActionListener {

    final CallComposerFragment fragment;

    BackActionListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
        fragment.getActivity().finish();
    }
}
