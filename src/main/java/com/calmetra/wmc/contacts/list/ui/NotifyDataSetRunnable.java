/*
 * Wraps a notifyDataSetChanged call on one adapter as a Runnable, so the refresh can be posted and
 * run later.
 */
package com.calmetra.wmc.contacts.list.ui;

class NotifyDataSetRunnable implements Runnable {

    final AbstractContactListAdapter adapter;

    NotifyDataSetRunnable(AbstractContactListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
