/*
 * Dialog action that replaces the current dialog with a confirmation for deleting the group chat
 * at uri. The positive button runs DeleteConfirmAction and the negative button runs
 * DeleteCancelAction. Each of them holds this object as its parent to reach fragment and uri, so
 * the deletion acts on the chat captured here.
 */
package com.calmetra.wmc.chats.ui;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;

import obfuscated.DialogAction;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

/**
 * Shows the confirmation dialog for deleting a group chat
 */
class DeleteGroupChatAction implements DialogAction {

    /**
     * Read by both button handlers through their parent reference, so the values are final and
     * fixed at construction.
     */
    final ChatListFragment fragment;
    final URI uri;

    DeleteGroupChatAction(ChatListFragment fragment, URI uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The triggering dialog is removed first, and only then is the confirmation built and
        // queued.
        DialogManager.removeDialog(dialog);
        DialogOptions ops = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Delete group chat")
                .setSubtitle(fragment.getString(R.string.recent_delete_warning_title))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                .setPositiveButton(fragment.getString(R.string.recent_delete_warning_text))
                .addButton(fragment.getString(R.string.dialog_delete),
                        DialogButton.ButtonType.BUTTON_POSITIVE, new DeleteConfirmAction(this))
                .addButton(fragment.getString(R.string.dialog_cancel),
                        DialogButton.ButtonType.BUTTON_NEGATIVE, new DeleteCancelAction(this))
                .build();
        // The confirmation is queued with low priority, and DialogManager decides when it is
        // shown.
        DialogManager.enqueue(ops);
    }

}
