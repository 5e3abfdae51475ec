/*
 * Handles the group info requested when ChatController subscribes to group events. Info with no
 * URI or an empty URI username is logged and reported with a short toast. A GroupChatFragment view
 * is then closed. Otherwise, each participant is checked against the block list, and the
 * controller raises at most one warning dialog.
 */
package obfuscated;

import android.text.TextUtils;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ui.GroupChatFragment;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Callback that validates the loaded group chat info and checks it for blocked contacts
 */
class GroupChatInfoHandler implements GroupChatAPI.GroupChatInfoCallback {

	final ChatController controller;

	GroupChatInfoHandler(ChatController controller) {
		this.controller = controller;
	}

	@Override
	public void onGroupChatInfo(GroupChatInfo groupInfo) {
		if (groupInfo.getUri() == null || TextUtils.isEmpty(groupInfo.getUri().getUsername())) {
			// Invalid group info
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, ChatController.class.getSimpleName(), "Invalid group chat info: "
					+ groupInfo);
			// The toast is shown only while the activity exists and is not finishing.
			if (controller.chatView.getActivity() != null && !controller.chatView.getActivity().isFinishing()) {
				AppUtils.runOnUiThreadSafe(controller.chatView.getActivity(), controller.chatView.getActivity().getString(R.string.group_chat_load_failed), Toast.LENGTH_SHORT);
			}
			// Only a GroupChatFragment view returns here; any other view goes on to the
			// blocked-participant check.
			if (controller.chatView instanceof GroupChatFragment) {
				((GroupChatFragment) controller.chatView).closeChat();
				return;
			}
		}

		// Checks if the group chat contains blocked contacts
		for (GroupChatParticipant item : groupInfo.getParticipants()) {
			// A participant blocked for group chat or file transfer triggers the warning, and the
			// break keeps it to one dialog per info.
			if (BlackListManager.getInstance().isBlockedForService(item.getUri(), ServiceFeature.GROUP_CHAT)
					|| BlackListManager.getInstance().isBlockedForService(item.getUri(), ServiceFeature.FILE_TRANSFER)) {
				// Show an alert to the user
				controller.showBlockedParticipantsWarning();
				break;
			}
		}
	}
}
