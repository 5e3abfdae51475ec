/*
 * Reports the result of ChatController.inviteParticipants. A failure is logged and shown as a
 * short toast on the given activity, and a success refreshes a ChatParticipantsFragment view.
 */
package obfuscated;

import android.app.Activity;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ui.ChatParticipantsFragment;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppUtils;

import java.util.List;

class InviteParticipantsCallback implements GroupChatAPI.GroupChatParticipantActionCallback {

    final ChatController controller;
    /**
     * The invited URIs are kept only for the log line.
     */
    final List uris;
    final Activity activity;

    InviteParticipantsCallback(ChatController controller, List uris, Activity activity) {
        this.controller = controller;
        this.uris = uris;
        this.activity = activity;
    }

    @Override
    public void onGroupChatParticipantAction(boolean success) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
                "Invite participants: " + uris + "; success? "
                + success);

        if (!success) {
            // notify the error
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, ChatController.class.getSimpleName(),
                    "Failed to invite participants");
            // With a null activity the failure is only logged.
            if (activity != null) {
                AppUtils.runOnUiThreadSafe(activity,
                        activity.getString(R.string.group_chat_add_participant_failed),
                        Toast.LENGTH_SHORT);
            }
        } else if (controller.chatView instanceof ChatParticipantsFragment) {
            // Success is acted on only for a ChatParticipantsFragment, which is handed a null
            // bundle; for other views nothing is done.
            controller.chatView.showParticipants(null);
        }
    }
}
