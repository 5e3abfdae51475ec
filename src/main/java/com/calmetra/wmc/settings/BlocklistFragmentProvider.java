/*
 * Creates the contacts pager fragment for the tablet blocklist view, passing on the picker intent
 * supplied by BlocklistClickListener.
 */
package com.calmetra.wmc.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calmetra.wmc.contacts.list.ui.ContactsListPagerFragment;
import com.calmetra.wmc.settings.ui.FragmentProvider;

/**
 * The associated class for {@link BlocklistClickListener}.
 */
class BlocklistFragmentProvider implements FragmentProvider {

    final BlocklistClickListener owner;

    final Intent intent;

    BlocklistFragmentProvider(BlocklistClickListener owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public Fragment createFragment() {
        // A new fragment is built on every call, each from the same stored intent.
        return ContactsListPagerFragment.newInstance(intent);
    }

}
