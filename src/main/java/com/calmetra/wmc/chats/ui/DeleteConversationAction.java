package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

import com.singtel.wavee.release.R;

import obfuscated.DialogAction;

/**
 * The "Delete conversation" action of a chat: asks to confirm, then deletes the conversation.
 */
class DeleteConversationAction implements ActionItem.OnActionListener, DialogAction {

    final ChatFragment fragment;

    DeleteConversationAction(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.confirmDelete(this, R.string.recent_delete_conversation_warning_title,
                R.string.recent_delete_conversations_warning_text);
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        obfuscated.DialogManager.removeDialog(dialog);
        fragment.deleteConversation();
    }
}
