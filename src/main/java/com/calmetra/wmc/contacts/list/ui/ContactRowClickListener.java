/*
 * Forwards a tap on a grid contact cell to the adapter's fragment, passing the contact item
 * captured when the cell was bound.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.view.View;

import com.calmetra.wmc.contacts.list.entities.ContactListContact;

class ContactRowClickListener implements View.OnClickListener {
    final GridContactsListAdapter adapter;
    final ContactListContact contact;

    ContactRowClickListener(GridContactsListAdapter adapter, ContactListContact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.handleEntityClick(contact);
    }
}
