/*
 * Receives the vCard once it finishes loading, if loadVCard did not return one at once. It then
 * fills the balloon's name, phone, email and photo by calling bindVCard on the owning entry.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.vcard.VCard;

import obfuscated.VCardController;

class VCardLoadCallback implements VCardController.VCardLoadListener {
    final View view;
    final FileTransferInfo info;
    final VCardMessageEntry owner;

    VCardLoadCallback(VCardMessageEntry vCardMessageEntry, View view, FileTransferInfo info) {
        this.owner = vCardMessageEntry;
        this.view = view;
        this.info = info;
    }

    @Override
    public void onLoaded(VCard vCard) {
        // The load finishes later, so the result is dropped if the item view, fragment or activity
        // has gone or the activity is finishing.
        if (owner.itemView == null ||
                owner.chatView == null ||
                owner.chatView.getActivity() == null ||
                owner.chatView.getActivity().isFinishing()) {
            return;
        }
        // A null vCard leaves the default contact name that was shown while the load was pending.
        if (vCard != null) {
            owner.bindVCard(view, vCard, info);
        }
    }
}
