/*
 * Confirm handler for the delete-group-chat dialog. It deletes the chat at the parent action's uri
 * through the list fragment, closes the chat pane on tablets, and then removes the dialog.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DeleteConfirmAction implements DialogAction {

    final DeleteGroupChatAction parent;

    DeleteConfirmAction(DeleteGroupChatAction parent) {
        this.parent = parent;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        parent.fragment.deleteChat(parent.uri);
        // The null check skips closing the pane when no recent fragment is attached.
        if (DeviceUtils.isTabletDevice() && parent.fragment.getRecentFragment() != null) {
            parent.fragment.getRecentFragment().removeChatFragment();
        }
        DialogManager.removeDialog(dialog);
    }
}
