/*
 * Shows the chat background dialog for the default background. A remove option is added only when
 * the stored default background file exists. That option hands the file to
 * RemoveBackgroundConfirmListener, which deletes it.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ChatUtils;

import java.io.File;

import obfuscated.CustomItem;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * The associated class for {@link DefaultBackgroundSetting}.
 */
class DefaultBackgroundClickListener extends CustomItem.CustomItemBehavior {

    final DefaultBackgroundSetting owner;

    DefaultBackgroundClickListener(DefaultBackgroundSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item) {
        // The file is looked up under a fixed key on every bind, so the existence check reflects
        // the current state each time the dialog opens.
        File f = ChatUtils.getChatBackgroundFile("default_background");

        DialogOptions.Builder builder = ChatUtils.createChatBackgroundDialog(fragment);

        // Only offer to remove the background if it exists:
        if (f.exists()) {
            builder.addItem(WmcApplication.getContext().getString(R.string.dialog_chat_remove_default_background),
                    new RemoveBackgroundConfirmListener(this, f));
        }

        // The dialog is queued rather than shown directly; removal happens later, when the added
        // option is picked.
        DialogManager.enqueue(builder.build());
    }

}
