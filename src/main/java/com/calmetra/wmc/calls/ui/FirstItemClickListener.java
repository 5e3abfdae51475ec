package com.calmetra.wmc.calls.ui;

import android.view.View;

/**
 * Click listener that rejects the call with the first reject message.
 */
class FirstItemClickListener implements View.OnClickListener {

    final IngoingCallActionsFragment owner;

    FirstItemClickListener(IngoingCallActionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.rejectWithMessage(v, owner.rejectMessages.get(0).getMessage(),
                owner.rejectMessages.get(0).getRejectAction());
    }
}
