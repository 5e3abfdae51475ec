/*
 * Forwards a tap on the user's own profile cell to the adapter's fragment, passing the profile
 * item captured when the cell was bound.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.view.View;

import com.calmetra.wmc.contacts.list.entities.MyProfileItem;

class MyProfileRowClickListener implements View.OnClickListener {
    final GridContactsListAdapter adapter;
    final MyProfileItem profile;

    MyProfileRowClickListener(GridContactsListAdapter adapter, MyProfileItem profile) {
        this.adapter = adapter;
        this.profile = profile;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.handleEntityClick(profile);
    }
}
