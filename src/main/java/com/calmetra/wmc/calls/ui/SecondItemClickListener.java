package com.calmetra.wmc.calls.ui;

import android.view.View;

/**
 * Click listener that rejects the call with the second reject message.
 */
class SecondItemClickListener implements View.OnClickListener {

    final IngoingCallActionsFragment owner;

    SecondItemClickListener(IngoingCallActionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.rejectWithMessage(v, owner.rejectMessages.get(1).getMessage(),
                owner.rejectMessages.get(1).getRejectAction());
    }
}
