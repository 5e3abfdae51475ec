/*
 * Calls notifyDataSetChanged on the given details adapter; BaseDetailsAdapter.setItems posts it to
 * the UI thread.
 */
package com.calmetra.wmc.contacts.profile.ui;

class NotifyDataRunnable implements Runnable {
	final BaseDetailsAdapter adapter;
	
	NotifyDataRunnable(BaseDetailsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();		
	}
}
