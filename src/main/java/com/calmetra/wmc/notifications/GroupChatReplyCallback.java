/*
 * Completes a reply typed into a group chat notification: once the group chat info arrives, sends
 * the reply as a text message to that chat, then opens the chat's info screen.
 */
package com.calmetra.wmc.notifications;

import android.content.Context;
import android.content.Intent;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.MediaType;
import com.calmetra.wmc.utils.IntentCreator.ConversationIntents;

import obfuscated.ChatController;

class GroupChatReplyCallback implements GroupChatAPI.GroupChatInfoCallback {
    private final NotificationBroadcastReceiver receiver;
    private final CharSequence charSequence;
    private final Context context;

    GroupChatReplyCallback(NotificationBroadcastReceiver receiver, CharSequence charSequence, Context context) {
        this.receiver = receiver;
        this.charSequence = charSequence;
        this.context = context;
    }

    @Override
    public void onGroupChatInfo(GroupChatInfo groupChatInfo) {
        MediaType message = ChatController.createTextMediaType();
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        GroupChatAPI.sendMessage(groupChatInfo.getUri(), charSequence.toString().getBytes(), message);
        Intent mainIntent = ConversationIntents.createGroupChatInfoIntent(context, groupChatInfo);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from a non-activity context without it fails.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
}
