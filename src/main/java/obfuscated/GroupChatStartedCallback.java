/*
 * Completes a group start requested by ChatController.startGroupChatOfType. It shows the new
 * group's info without forcing, stores its URI as groupUri, and sends any initial message as plain
 * text.
 */
package obfuscated;

import android.text.TextUtils;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;

/**
 * Listener used to handle the start group chat process
 */
class GroupChatStartedCallback implements GroupChatAPI.GroupChatUpdatedCallback {

	final ChatController controller;
	final String initialMessage;

	GroupChatStartedCallback(ChatController controller, String initialMessage) {
		this.controller = controller;
		this.initialMessage = initialMessage;
	}
	
	@Override
	public void onGroupChatUpdated(GroupChatInfo info) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
				"Started group, id=" + info.getId() + ";uri=" + info.getUri());

		controller.chatView.showGroupInfoWithFlag(info, false);
		// Storing groupUri lets refreshGroupInfo and inviteParticipants find the group when
		// chatUri is not a group URI.
		controller.groupUri = info.getUri();

		// Send the message if exists any
		if (!TextUtils.isEmpty(initialMessage)) {
			MediaType mediaType = ChatController.createTextMediaType();
			GroupChatAPI.sendMessage(info.getUri(), initialMessage.getBytes(), mediaType);
		}
	}
}
