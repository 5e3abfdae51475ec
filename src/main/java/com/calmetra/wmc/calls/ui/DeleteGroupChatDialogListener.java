/*
 * Dialog action that replaces the current dialog with a delete group chat confirmation for one
 * conference entry. The entry and its list position are kept on this object so that
 * ConfirmDeleteListener can hand them to the fragment's onEntryDeleted. CancelDialogListener only
 * closes the confirmation.
 */
package com.calmetra.wmc.calls.ui;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.DialogAction;
import obfuscated.RecentConferenceEntryItem;

class DeleteGroupChatDialogListener implements DialogAction {
    final CallLogFragment fragment;
    final int position;
    final RecentConferenceEntryItem chat;

    DeleteGroupChatDialogListener(CallLogFragment callLogFragment, int i, RecentConferenceEntryItem recentConferenceEntryItem) {
        this.fragment = callLogFragment;
        this.position = i;
        this.chat = recentConferenceEntryItem;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        // The dialog that triggered this action is removed before the confirmation is queued, so
        // the old dialog is gone when the new one is enqueued.
        DialogManager.removeDialog(fragment);
        // Low-priority button dialog: the subtitle and warning text come from string resources and
        // the icon from a theme attribute, with Delete wired to the confirm action and Cancel to
        // the cancel action.
        DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW).setInputText
                ("Delete group chat").setSubtitle(this.fragment.getActivity().getString(R.string
                .recent_delete_warning_call_title)).setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr
                .customDialogChatListIcon)).setPositiveButton(this.fragment.getActivity().getString(R.string
                .recent_delete_warning_call_text)).addButton(this.fragment.getActivity().getString(R.string.dialog_delete),
                DialogButton.ButtonType.BUTTON_POSITIVE, new ConfirmDeleteListener(this)).addButton(this.fragment.getActivity().getString(R.string
                .dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new CancelDialogListener(this)).build();
        DialogManager.enqueue(options);
    }
}
