/*
 * Installs a finished load result on the task's adapter: it replaces the items, marks the
 * blacklist visible and notifies the list, then calls the task's completion callback if one is
 * set.
 */
package com.calmetra.wmc.contacts.list.ui;

import java.util.List;

class ContactListUpdateRunnable implements Runnable {

    final ContactsLoadTask owner;
    final List items;

    ContactListUpdateRunnable(ContactsLoadTask owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        owner.adapter.listItems = items;
        owner.adapter.blacklistVisible = true;
        owner.adapter.notifyDataSetChanged();
        if (owner.callback != null) {
            owner.callback.onComplete();
        }
    }
}
