package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class AddContactAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;

    AddContactAction(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onAction() {
        // Opens the contact editor prefilled with the peer number; no checks are made here.
        chatFragment.startActivity(com.calmetra.wmc.utils.IntentCreator.ContactIntents
                .createContactFromUriIntent(chatFragment.getActivity(), chatFragment.contactUri));
    }
}
