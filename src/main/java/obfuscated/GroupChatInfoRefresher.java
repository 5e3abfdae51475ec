/*
 * Passes group info requested by ChatController.refreshGroupInfo to the controller's view, after
 * logging the participant count and subject.
 */
package obfuscated;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.ReportManagerAPI;

/**
 * Handler to the group chat command to be able to update the UI
 */
class GroupChatInfoRefresher implements GroupChatAPI.GroupChatInfoCallback {

	final ChatController controller;
	/**
	 * Chosen when the refresh is requested and passed unchanged to showGroupInfoWithFlag.
	 */
	final boolean forceUpdateUI;

	GroupChatInfoRefresher(ChatController controller, boolean forceUpdateUI) {
		this.controller = controller;
		this.forceUpdateUI = forceUpdateUI;
	}

	@Override
	public void onGroupChatInfo(GroupChatInfo info) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
				"onGroupChatInfo participantsCount=" + info.getParticipants().size() + " subject= "
						+ info.getSubject());
		controller.chatView.showGroupInfoWithFlag(info, forceUpdateUI);
	}
}
