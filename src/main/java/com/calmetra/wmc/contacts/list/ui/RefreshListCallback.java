/*
 * Completion listener that tells its BasicHomeScreenListAdapter to refresh its rows once loading
 * completes.
 */
package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

class RefreshListCallback implements CompleteListener {

    final BasicHomeScreenListAdapter owner;

    RefreshListCallback(BasicHomeScreenListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.notifyDataSetChanged();
    }
}
