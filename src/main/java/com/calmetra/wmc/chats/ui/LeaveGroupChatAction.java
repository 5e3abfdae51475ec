/*
 * Dialog action that replaces the current dialog with a confirmation for leaving the group chat at
 * uri. The positive button runs LeaveConfirmAction and the negative button runs LeaveCancelAction.
 * Both read fragment and uri from this object through their parent field.
 */
package com.calmetra.wmc.chats.ui;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;

import obfuscated.DialogAction;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

class LeaveGroupChatAction implements DialogAction {

    /**
     * Fixed at construction and shared with both button handlers.
     */
    final ChatListFragment fragment;
    final URI uri;

    LeaveGroupChatAction(ChatListFragment fragment, URI uri) {
        this.fragment = fragment;
        this.uri = uri;
    }
    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The triggering dialog is removed before the confirmation is built and queued.
        DialogManager.removeDialog(dialog);
        DialogOptions ops = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Leave group chat")
                .setSubtitle(fragment.getString(R.string.group_chat_leave_group))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                .setPositiveButton(fragment.getString(R.string.leave_group_confirm))
                .addButton(fragment.getString(R.string.dialog_leave),
                        DialogButton.ButtonType.BUTTON_POSITIVE, new LeaveConfirmAction(this))
                .addButton(fragment.getString(R.string.dialog_cancel),
                        DialogButton.ButtonType.BUTTON_NEGATIVE, new LeaveCancelAction(this))
                .build();
        // Queued at low priority, and DialogManager controls when it appears.
        DialogManager.enqueue(ops);
    }
}
