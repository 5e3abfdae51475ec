/*
 * Shows the call image dialog for the default call image. A reset option is added only when a
 * custom image file exists. Picking that option passes the file to RemoveCallImageConfirmListener,
 * which deletes it and may reapply the image to a held call.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;

import java.io.File;

import obfuscated.CallUtils;
import obfuscated.CustomItem;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * The associated class for {@link DefaultCallImageSetting}.
 */
class DefaultCallImageClickListener extends CustomItem.CustomItemBehavior {

    final DefaultCallImageSetting owner;

    DefaultCallImageClickListener(DefaultCallImageSetting owner) {
        this.owner = owner;
    }

    @Override
    protected void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item) {
        // Looked up by a fixed key each time, so the reset option tracks whether a custom image is
        // currently stored.
        final File f = CallUtils.CallImageHelper.getCallImageFile("default_call_image");
        final DialogOptions.Builder builder = CallUtils.CallImageHelper.createChatBackgroundDialog(fragment);

        // Only offer to reset the image if a custom one exists:
        if (f.exists()) {
            builder.addItem(WmcApplication.getContext().getString(R.string.setting_default_call_image_default),
                    new RemoveCallImageConfirmListener(this, f));
        }

        // Queued for display; nothing is deleted until the reset option is chosen.
        DialogManager.enqueue(builder.build());
    }

}
