/*
 * Dialog action for the Facebook invite option. It removes the dialog through DialogManager first,
 * then passes the list fragment to SocialInviteUtils to invite Facebook friends.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.social.SocialInviteUtils;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Removes the dialog and invites Facebook friends
 */
class FacebookInviteOptionAction implements DialogAction {

    final ContactsListFragment fragment;

    FacebookInviteOptionAction(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        SocialInviteUtils.inviteFacebookFriends(fragment);
    }
}
