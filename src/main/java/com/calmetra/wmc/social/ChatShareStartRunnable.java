/*
 * Runs on the UI thread after ChatShareRunnable posts it. It reads that task's activity, URI and
 * text, and opens a chat with the default xMS technology.
 */
package com.calmetra.wmc.social;

import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.utils.IntentCreator;

class ChatShareStartRunnable implements Runnable {
    final ChatShareRunnable parentTask;
    
    ChatShareStartRunnable(ChatShareRunnable parentTask) {
        this.parentTask = parentTask;
    }

    public void run() {
        parentTask.activity.startActivity(IntentCreator.ConversationIntents.createChatWithTechAndMessageIntent(parentTask.activity, parentTask.uri, TechUtils.getDefaultXmsTech(), parentTask.searchText, false));
    }
}
