/*
 * Handles the block action for the chat peer. With no peer URI or an empty username it does
 * nothing. Otherwise it looks the peer up as a saved contact, falling back to the raw number when
 * that number is valid. A blacklist setting chooses between toggling the block at once and opening
 * a blocking screen.
 */
package com.calmetra.wmc.chats.ui;

import android.text.TextUtils;

import com.dortatra.wcl.PhoneNumberUtils;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.AppModuleManager;

/**
 * Toggles the peer's block directly in simple mode, otherwise opens the blocking activity.
 */
class BlockContactAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;

    BlockContactAction(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onAction() {
        if (chatFragment.contactUri == null || TextUtils.isEmpty(chatFragment.contactUri.getUsername())) {
            return;
        }

        // A null result means the peer is not a saved contact. The number branch then handles it
        // only if the username is a valid number, and otherwise the tap is ignored.
        Contact contact = ContactUtils.getContactByUri(chatFragment.contactUri);
        // Read on every tap, so a change to this setting applies without rebuilding the action.
        boolean simpleMode = AppModuleManager.getInstance().getBooleanSetting("Blacklist", "block_unblock_simple_mode_enable");

        if (contact != null) {
            if (simpleMode) {
                // In both simple-mode branches, the Block services action is updated before the
                // toggle call.
                chatFragment.updateBlockServicesAction();
                BlackListUtils.toggleContactBlock(contact, chatFragment);

            } else {
                chatFragment.startActivity(IntentCreator.BlockingIntents.createBlockContactIntent(chatFragment.getActivity(), contact));
            }

        } else if (PhoneNumberUtils.isValidNumber(chatFragment.contactUri.getUsername())) {
            if (simpleMode) {
                chatFragment.updateBlockServicesAction();
                BlackListUtils.toggleNumberBlock(chatFragment.contactUri, chatFragment);

            } else {
                // The blocked-numbers intent takes a PhoneNumber built from the peer URI, not a
                // Contact, since there is no saved contact here.
                PhoneNumber phoneNumber = new PhoneNumber(chatFragment.contactUri);
                chatFragment.startActivity(IntentCreator.BlockingIntents.createBlockedNumbersIntent(chatFragment.getActivity(), phoneNumber));
            }
        }
    }
}
