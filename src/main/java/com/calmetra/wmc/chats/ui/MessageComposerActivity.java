package com.calmetra.wmc.chats.ui;

import android.content.Intent;

import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;

/**
 * Hosts the new message composer (MessageComposerFragment) on phones, with the action and extras
 * of the starting intent as the composer's arguments.
 */
public class MessageComposerActivity extends BaseChatActivity {

    public MessageComposerActivity() {
        tag = "MessageComposerActivity";
    }

    @Override
    protected BaseFragment createFragment(Intent intent) {
        return MessageComposerFragment.newInstance(intent.getAction(), intent.getExtras());
    }

    /**
     * Returns the action bar of the composer screen.
     */
    public ActionBar getComposerActionBar() {
        return getTopActionBar();
    }
}
