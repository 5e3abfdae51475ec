package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

/**
 * Used by disableReorder when replaying a postponed load; refreshes once that load completes.
 */
class RefreshListCallback2 implements CompleteListener {

    final BasicHomeScreenListAdapter owner;

    RefreshListCallback2(BasicHomeScreenListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.notifyDataSetChanged();
    }
}
