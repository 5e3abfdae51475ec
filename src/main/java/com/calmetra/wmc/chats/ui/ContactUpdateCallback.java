/*
 * Completes the favorite toggle: on an update result it stores the reported starred value, then
 * refreshes the action bar on the UI thread if the activity is alive.
 */
package com.calmetra.wmc.chats.ui;

import obfuscated.StateListener;

class ContactUpdateCallback implements StateListener {

    final ContactFavoriteAction owner;

    ContactUpdateCallback(ContactFavoriteAction owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(boolean completer, boolean operationTypeUpdate) {
        // Results whose second flag is false are ignored, leaving the contact unchanged.
        if (operationTypeUpdate) {
            owner.contact.setStarred(completer);

            if (owner.chatFragment.getActivity() != null && !owner.chatFragment.getActivity().isFinishing()) {
                owner.chatFragment.getActivity().runOnUiThread(new ContactUpdateRunnable(this));
            }
        }
    }
}
