package com.calmetra.wmc.chats.ui;

import android.content.Intent;

import com.calmetra.wmc.BaseFragment;

/**
 * Hosts the participant list of a group chat (ChatParticipantsFragment), which reads the group
 * chat URI from the PHONE_NUMBER extra of this activity's intent.
 */
public class ChatParticipantsActivity extends BaseChatActivity {

    public ChatParticipantsActivity() {
        tag = "ChatParticipantsActivity";
    }

    @Override
    protected BaseFragment createFragment(Intent intent) {
        if (intent.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER") == null) {
            return null;
        }
        return ChatParticipantsFragment.newInstance();
    }
}
