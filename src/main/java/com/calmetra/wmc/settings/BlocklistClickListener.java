/*
 * Opens the blocked-contact picker when the blocklist item is used. On tablets the picker intent
 * is wrapped in a BlocklistFragmentProvider and shown as a fragment inside the settings screen.
 * Elsewhere it starts as a separate activity.
 */
package com.calmetra.wmc.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.contacts.list.ui.ContactsListPagerFragment;
import com.calmetra.wmc.settings.ui.FragmentProvider;
import com.calmetra.wmc.settings.ui.SettingsFragment;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CustomItem;

/**
 * The associated class for {@link BlocklistSetting}.
 */
class BlocklistClickListener extends CustomItem.CustomItemBehavior {

    final BlocklistSetting owner;

    BlocklistClickListener(BlocklistSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onCustomBind(Fragment fragment, BaseAdapter adapter, CustomItem item) {
        // The intent is built before the branch because both paths need it. The tablet path passes
        // it into the fragment provider, and the phone path starts it directly.
        final Intent intent = IntentCreator.BlockingIntents.createBlockedContactPickerIntent(fragment.getActivity());

        if (DeviceUtils.isTabletDevice()) {
            FragmentProvider provider = new BlocklistFragmentProvider(this, intent);
            SettingsFragment.setSettingsFragment(fragment, ContactsListPagerFragment.class.getSimpleName(), provider);
        } else {
            fragment.startActivity(intent);
        }
    }
}
