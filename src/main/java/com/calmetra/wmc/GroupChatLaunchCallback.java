/*
 * Callback that, once group chat info is delivered, launches a file transfer of the held messages
 * into that group chat.
 */
package com.calmetra.wmc;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;

class GroupChatLaunchCallback implements GroupChatAPI.GroupChatUpdatedCallback {

  final ReceivedImageProcessor owner;
  final ArrayList messages;

  GroupChatLaunchCallback(ReceivedImageProcessor owner, ArrayList messages) {
    this.owner = owner;
    this.messages = messages;
  }

  @Override
  public void onGroupChatUpdated(GroupChatInfo info) {
    // The group's URI becomes the transfer target and IM the technology, and the owner adds the
    // new-task flag before the activity is started.
    owner.activity.startActivity(owner.addNewTaskFlag(
        IntentCreator.FileTransferIntents.createFileTransferToUrisIntent(owner.activity, messages, ChatMessage.Tech.TECH_IM, info.getUri())));
  }
}
