/*
 * Picks the invite dialog from what the contact has. Both emails and phone numbers give the
 * combined invite dialog, only phone numbers the SMS warning, only emails the email dialog, and
 * neither shows nothing.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.view.View;

/**
 * Instances of this class are responsible for handling clicks performed on the
 * invite button
 */
class InviteClickListener implements View.OnClickListener {
	final ContactProfileBase fragment;
	 @Override
     public void onClick(View v) {
         if (fragment.mContact.getEmailCount() > 0 && fragment.mContact.getPhoneNumberCount() > 0) {
             fragment.createInviteDialog();
         } else {
             if (fragment.mContact.getPhoneNumberCount() > 0) {
            	 fragment.createInviteSmsWarningDialog();
             }

             if (fragment.mContact.getEmailCount() > 0) {
            	 fragment.createInviteEmailDialog();
             }
         }
     }
	 
	 InviteClickListener(ContactProfileBase fragment) {
		 this.fragment = fragment;
	 }
}
