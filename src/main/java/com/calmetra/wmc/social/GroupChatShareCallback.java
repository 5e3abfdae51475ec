/*
 * Waits for a group chat to be created, then opens its send screen with the stored text.
 */
package com.calmetra.wmc.social;

import android.app.Activity;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.utils.IntentCreator;

final class GroupChatShareCallback implements GroupChatAPI.GroupChatUpdatedCallback {
        final Activity activity;
        final String text;
    
        GroupChatShareCallback(Activity activity, String text) {
            this.activity = activity;
            this.text = text;
        }
    
        public void onGroupChatUpdated(GroupChatInfo groupChatInfo) {
            // The chat URI exists only once the group chat has been created, so the send intent is
            // built inside this callback.
            activity.startActivity(IntentCreator.ConversationIntents.createGroupChatSendIntent(activity, groupChatInfo.getUri(), text, false));
        }
}
