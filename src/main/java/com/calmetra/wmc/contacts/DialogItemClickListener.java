/*
 * Opens the profile of the contact tapped in the discovery dialog's horizontal list, dismissing
 * the dialog first.
 */
package com.calmetra.wmc.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.IntentCreator;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final FastContactsDiscoveryDialog dialog;
    
    DialogItemClickListener(FastContactsDiscoveryDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is read without a null check because setupContactList attaches this listener
        // only after it has created the adapter.
        Contact contact = dialog.adapter.getContact(position);
        ReportManagerAPI.debug("FastContactsDiscoveryDialog", "onItemClick: contact pressed: " + contact);
        dialog.dismiss();
        dialog.startActivity(IntentCreator.ContactIntents.createContactProfileIntent(dialog.getActivity(), contact));
    }
}
