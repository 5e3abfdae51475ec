/*
 * Redraws the owner adapter on the UI thread after reordering ends with postponed changes pending.
 */
package com.calmetra.wmc.contacts.list.ui;

class RefreshListRunnable implements Runnable {

    final BasicHomeScreenListAdapter owner;

    RefreshListRunnable(BasicHomeScreenListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyDataSetChanged();
    }
}
