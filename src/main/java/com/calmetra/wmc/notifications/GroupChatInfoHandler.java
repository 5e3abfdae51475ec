/*
 * Handles the group chat info answer for a recorded watch message. When the info arrives, it sends
 * the audio file to the group URI and then opens that group's screen using the service held by the
 * WavConversionCallback that created it.
 */
package com.calmetra.wmc.notifications;

import android.content.Intent;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.filetransfer.FileTransferManager;
import com.calmetra.wmc.utils.IntentCreator;

class GroupChatInfoHandler implements GroupChatAPI.GroupChatInfoCallback {

    /**
     * The creator, whose service supplies the context for the intent and starts the activity.
     */
    final WavConversionCallback owner;
    final URI uri;
    final FileStorePath path;

    GroupChatInfoHandler(WavConversionCallback owner, URI uri, FileStorePath path) {
        this.owner = owner;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public void onGroupChatInfo(GroupChatInfo info) {

        // Send the file to the group
        FileTransferManager.getInstance().sendFile(this.uri, path, null, null, ChatMessage.Tech.TECH_IM);

        // Create intent to start group chat
        Intent startIntent = IntentCreator.ConversationIntents.createGroupChatInfoIntent(
                owner.service.getApplicationContext(),
                info
        );

        // Needed because the activity is started from a service context, not from an activity.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ReportManagerAPI.debug("WearMessageListenerService", "start group chat from smartwatch");
        owner.service.startActivity(startIntent);
    }
}
