/*
 * Handles a tap on the fragment's actions list. It looks up the capability entry at the tapped
 * position and ignores entries it cannot act on. Otherwise it either starts the action with the
 * single contact point or asks the fragment to let the user pick one.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.CapabilityEntry;

class ActionItemClickListener implements AdapterView.OnItemClickListener {
	final ContactProfileBase fragment;
	 @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         CapabilityEntry entry = fragment.mActionsAdapter.getAction(position);
         ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG, "onItemClick: Action pressed: " + entry);
         
         // A null entry, an unreachable action state, or a null or empty contact-point list all
         // return without doing anything, and the empty check keeps get(0) below from failing.
         if (entry == null || !entry.getActionState().isReachable() || entry.getContactPoints() == null
                 || entry.getContactPoints().isEmpty()) {
             return;
         }
         
         // With exactly one contact point there is nothing to choose, so its value goes straight
         // to startAction; two or more open the picker.
         if (entry.getContactPoints().size() == 1) {
             String displayValue = entry.getContactPoints().get(0).getValue();

             fragment.startAction(entry.getCapability(), displayValue);
         } else {
             fragment.showContactPointPicker(entry);
         }
     }
	
	ActionItemClickListener(ContactProfileBase fragment) {
		this.fragment = fragment;
	}
}
