package com.calmetra.wmc.chats.ui;

import android.content.Intent;

import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.chats.ChatUtils;
import com.dortatra.wcl.URI;

import java.util.Set;

/**
 * Hosts the 1:1 conversation (SingleChatFragment) on phones. The peer comes in the PHONE_NUMBER
 * extra (or the first of PHONE_NUMBERS); the action (START_CHAT, START_VOICE_MAIL, VCARD_SHARE, the
 * file transfer and location actions ...) and its extras are handed to the fragment.
 */
public class SingleChatActivity extends BaseChatActivity {

    public SingleChatActivity() {
        tag = "SingleChatActivity";
    }

    @Override
    protected BaseFragment createFragment(Intent intent) {
        if (intent.getExtras() == null) {
            return null;
        }
        if (!intent.hasExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER")) {
            Set<URI> uris = ChatUtils.getPhoneNumbersFromBundle(intent.getExtras());
            if (uris == null || uris.isEmpty()) {
                return null;
            }
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris.iterator().next());
        }
        return SingleChatFragment.newInstanceWithArgs(intent.getAction(), intent.getExtras());
    }
}
