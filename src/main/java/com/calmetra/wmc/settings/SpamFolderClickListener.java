/*
 * Opens the spam folder when the item is used. On tablets it shows a chat list fragment from
 * SpamFolderFragmentProvider inside the settings screen. Elsewhere it starts the spam folder
 * activity.
 */
package com.calmetra.wmc.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.chats.ui.ChatListFragment;
import com.calmetra.wmc.settings.ui.SettingsFragment;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

/**
 * The associated class for {@link SpamFolderSetting}.
 */
class SpamFolderClickListener extends CustomItem.CustomItemBehavior {

    final SpamFolderSetting owner;

    SpamFolderClickListener(SpamFolderSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item) {
        final Intent intent = IntentCreator.BlockingIntents.createSpamFolderIntent(fragment.getActivity());
        if (DeviceUtils.isTabletDevice()) {
            // The tablet path does not use the intent; the provider marks the fragment as the spam
            // folder through its arguments instead. The canonical class name is passed here, where
            // the blocklist listener passes the simple name.
            SettingsFragment.setSettingsFragment(fragment, ChatListFragment.class.getCanonicalName(), new SpamFolderFragmentProvider(this));
        } else {
            fragment.startActivity(intent);
        }
    }
}
