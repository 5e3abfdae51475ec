/*
 * Replaces the dialog that fired it with a low-priority confirmation dialog offering Delete and
 * Cancel buttons. Both ConfirmDeleteCallback and CancelDeleteCallback get this object, so the
 * fragment, type and item stored here reach onEntryDeleted only if the user picks Delete; Cancel
 * just closes the confirmation.
 */
package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

import obfuscated.DialogButton;
import obfuscated.DialogAction;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.RecentCallEntryItem;

class DeleteGroupDialogCallback implements DialogAction {
    final CallLogFragment fragment;
    /**
     * Passed unchanged to onEntryDeleted together with the item's call entry when the deletion is
     * confirmed.
     */
    final int type;
    final RecentCallEntryItem item;

    DeleteGroupDialogCallback(final CallLogFragment fragment, final int type, final RecentCallEntryItem item) {
        this.fragment = fragment;
        this.type = type;
        this.item = item;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // The dialog that triggered this action is removed before the confirmation is queued, so
        // only the confirmation remains for this action.
        DialogManager.removeDialog(dialog);
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Delete group chat")
                .setSubtitle(fragment.getActivity().getString(R.string.recent_delete_warning_call_title))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                .setPositiveButton(fragment.getActivity().getString(R.string.recent_delete_warning_call_text))
                .addButton(fragment.getActivity().getString(R.string.dialog_delete),
                        DialogButton.ButtonType.BUTTON_POSITIVE, new ConfirmDeleteCallback(this))
                .addButton(fragment.getActivity().getString(R.string.dialog_cancel),
                        DialogButton.ButtonType.BUTTON_NEGATIVE, new CancelDeleteCallback(this))
                .build());
    }
}
