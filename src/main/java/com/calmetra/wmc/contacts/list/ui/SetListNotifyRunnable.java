/*
 * Assigns the given list directly as the adapter's items, then notifies the adapter so the rows
 * are read again from the new list.
 */
package com.calmetra.wmc.contacts.list.ui;

import java.util.List;

class SetListNotifyRunnable implements Runnable {

    final AbstractContactListAdapter adapter;
    final List items;

    SetListNotifyRunnable(AbstractContactListAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void run() {
        adapter.listItems = items;
        adapter.notifyDataSetChanged();
    }
}
