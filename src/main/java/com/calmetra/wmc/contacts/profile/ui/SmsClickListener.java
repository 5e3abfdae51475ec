/*
 * DetailsAdapter creates this for the SMS icon, and a click starts the captured feature with the
 * number captured when the row was bound, through the adapter's fragment.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.view.View;

import com.calmetra.wmc.capabilities.ServiceFeature;

class SmsClickListener implements  View.OnClickListener {
	final DetailsAdapter adapter;
	final ServiceFeature service;
	final String number;
	
    @Override
    public void onClick(View v) {
        adapter.fragment.startAction(service, number);
    }
    
    SmsClickListener(DetailsAdapter adapter, ServiceFeature service, String number) {
    	this.adapter = adapter;
    	this.service = service;
    	this.number = number;
    }
}
