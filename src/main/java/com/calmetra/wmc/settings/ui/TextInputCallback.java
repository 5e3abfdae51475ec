/*
 * Save action of the text input dialog: it removes the dialog from DialogManager, reads the input
 * through CustomButtonDialog, trims surrounding whitespace, and hands the text to the item's text
 * behavior with the fragment and adapter.
 */
package com.calmetra.wmc.settings.ui;

import android.support.v4.app.Fragment;

import obfuscated.CustomButtonDialog;
import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.TextItem;

final class TextInputCallback implements DialogAction {
    final TextItem setting;
    final Fragment fragment;
    final SettingsListAdapter adapter;

    TextInputCallback(TextItem setting, Fragment fragment, SettingsListAdapter adapter) {
        this.setting = setting;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        // Trimming means an entry of " 42 " reaches onValueChanged as "42", and an entry of only
        // spaces arrives empty.
        String text = ((CustomButtonDialog) dialog).getInputText()
                                                              .trim();
        setting.getTextBehavior()
               .onValueChanged(fragment, adapter, setting, text);
    }
}
