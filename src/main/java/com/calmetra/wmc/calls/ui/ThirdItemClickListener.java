/*
 * Rejects the call with the entry at index 2 of the owner's rejectMessages, so that list must hold
 * at least three entries.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

/*package*/class ThirdItemClickListener implements View.OnClickListener {

    final IngoingCallActionsFragment owner;

    ThirdItemClickListener(final IngoingCallActionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.rejectWithMessage(view, owner.rejectMessages.get(2).getMessage(), owner.rejectMessages.get(2).getRejectAction());
    }
}
