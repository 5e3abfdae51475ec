/*
 * Runs when a group chat update arrives after creation. It builds an intent that shares the stored
 * vCard URI list into that chat, identified by its URI, and starts it through the receiver with
 * the new-task flag.
 */
package com.calmetra.wmc;

import android.content.Intent;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;

class GroupChatShareCallback
        implements GroupChatAPI.GroupChatUpdatedCallback {

    final ExternalIntentReceiver receiver;
    /**
     * Raw list of URIs, passed unchanged to the vCard share intent.
     */
    final ArrayList list;

    GroupChatShareCallback(ExternalIntentReceiver receiver, ArrayList list) {
        this.receiver = receiver;
        this.list = list;
    }

    @Override
    public void onGroupChatUpdated(GroupChatInfo groupChatInfo) {
        // Enter group chat after it was created
        Intent intent = IntentCreator.VCardIntents.createVCardShareUrisIntent(
                receiver.getApplicationContext(), list, groupChatInfo
                        .getUri());
        receiver.startActivity(receiver.withNewTaskFlag(intent));
    }
}
