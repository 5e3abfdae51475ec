/*
 * Rejects the call with the entry at index 3 of the owner's rejectMessages, so that list must hold
 * at least four entries.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

/*package*/class FourthItemClickListener implements View.OnClickListener {

    final IngoingCallActionsFragment owner;

    FourthItemClickListener(final IngoingCallActionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
            owner.rejectWithMessage(view, owner.rejectMessages.get(3).getMessage(), owner.rejectMessages.get(3).getRejectAction());
    }
}
