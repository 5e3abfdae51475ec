package com.calmetra.wmc.chats.ui;

import android.content.Intent;

import com.calmetra.wmc.BaseFragment;

/**
 * Hosts a group conversation (GroupChatFragment) on phones. The group chat URI comes in the
 * PHONE_NUMBER extra; the action (OPEN_GROUP_CHAT, the file transfer, sticker, vCard and location
 * actions ...) and its extras are handed to the fragment.
 */
public class GroupChatActivity extends BaseChatActivity {

    public GroupChatActivity() {
        tag = "GroupChatActivity";
    }

    @Override
    protected BaseFragment createFragment(Intent intent) {
        if (intent.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER") == null) {
            return null;
        }
        return GroupChatFragment.newInstance(intent.getAction(), intent.getExtras());
    }
}
