/*
 * Creates a chat list fragment marked through its arguments as the spam folder, for the tablet
 * settings pane.
 */
package com.calmetra.wmc.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calmetra.wmc.chats.ui.ChatListFragment;
import com.calmetra.wmc.settings.ui.FragmentProvider;

/**
 * The associated class for {@link SpamFolderClickListener}.
 */
class SpamFolderFragmentProvider implements FragmentProvider {

    final SpamFolderClickListener owner;

    SpamFolderFragmentProvider(SpamFolderClickListener owner) {
        this.owner = owner;
    }

    @Override
    public Fragment createFragment() {
        final ChatListFragment fragment = ChatListFragment.newInstance();
        final Bundle arguments = new Bundle();
        // This boolean argument is what separates the spam folder from a plain chat list fragment
        // built by newInstance.
        arguments.putBoolean("com.singtel.wavee.release.intent.extra.IS_SPAM_FOLDER", true);
        fragment.setArguments(arguments);
        return fragment;
    }
}
