/*
 * Handles taps on the details list. A ringtone row opens ringtone selection, and a header or data
 * row starts the item's capability action with its contact point value. Phone rows are skipped
 * when content sharing is not supported, matching the rows DetailsAdapter disables.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.calmetra.wmc.capabilities.CapabilityFlags;

class DetailsItemClickListener implements AdapterView.OnItemClickListener {
	final ContactProfileBase fragment;
	 @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         DetailsItem item = fragment.mDetailsAdapter.getEntry(position);
         
         if (item == null) { 
             return;
         }
         
         switch (item.getType()) {
             case HEADER:
             case DATA:
                 if (item.isPhoneNumber() && !CapabilityFlags.isContentSharingSupported()) {
                     // The break leaves the switch, so the tap has no effect.
                     break;
                 }
                 
                 fragment.startAction(item.getCapabilityType(), item.getContactPoint().getValue());
                 break;
                 
             case RINGTONE:
            	 fragment.startActionChooseRingtone(item);
                 break;
         }
     }
	 
	 DetailsItemClickListener(ContactProfileBase fragment) {
		 this.fragment = fragment;
	 }
}
