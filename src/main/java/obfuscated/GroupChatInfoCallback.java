/*
 * Receives group chat information and turns its participants into a URI list with ChatUtils. It
 * passes that list to the controller's shareToUriList, together with the chat type, the group info
 * itself and the tech captured at construction.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.ChatEnums;

/**
 * Proxy callback for group chat information
 */
class GroupChatInfoCallback implements GroupChatAPI.GroupChatInfoCallback {

    final FileTransferController controller;
    final ChatEnums.ChatType chat;
    final ChatMessage.Tech tech;

    GroupChatInfoCallback(FileTransferController controller, ChatEnums.ChatType chat, ChatMessage.Tech tech) {
        this.controller = controller;
        this.chat = chat;
        this.tech = tech;
    }

    @Override
    public void onGroupChatInfo(GroupChatInfo groupChatInfo) {
        controller.shareToUriList(chat, ChatUtils.getParticipantUriList(groupChatInfo.getParticipants()),
                groupChatInfo, tech);
    }
}
