package obfuscated;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.calmetra.wmc.chats.ui.MessageComposerFragment;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;

import java.util.Set;

/**
 * Starts the group chats and SMS broadcasts the new message composer sends on phones. Once the
 * core reports the new group, the composed message is sent to it, the group conversation opens
 * and the composer closes.
 */
public class ChatSender implements GroupChatAPI.GroupChatUpdatedCallback {

    private static final String TAG = "ChatSender";

    final MessageComposerFragment fragment;
    final URI chatUri;

    /**
     * Message waiting for the group being started
     */
    private String pendingMessage;

    public ChatSender(MessageComposerFragment fragment, URI chatUri) {
        this.fragment = fragment;
        this.chatUri = chatUri;
    }

    /**
     * Sends the message to every recipient by SMS, through a broadcast group without subject.
     */
    public void sendSmsBroadcast(Set<URI> recipients, String message) {
        for (URI uri : recipients) {
            URIUtils.convertURI(uri, URIUtils.Schema.SCHEMA_SMS);
        }
        startGroupChat(GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST, recipients, "", message);
    }

    /**
     * Starts a group chat of the given type with the recipients and subject; the message is sent
     * to it once it exists.
     */
    public void startGroupChat(GroupChatInfo.GroupChatType type, Set<URI> recipients, String subject, String message) {
        ReportManagerAPI.debug(TAG, "startGroupChat. composer uri=" + chatUri + "; type=" + type + "; recipients=" + recipients);
        pendingMessage = message;
        GroupChatAPI.startGroupChat(this, type, recipients, subject != null ? subject.getBytes() : new byte[0]);
    }

    @Override
    public void onGroupChatUpdated(GroupChatInfo info) {
        ReportManagerAPI.debug(TAG, "Started group, id=" + info.getId() + ";uri=" + info.getUri());
        if (!TextUtils.isEmpty(pendingMessage)) {
            GroupChatAPI.sendMessage(info.getUri(), pendingMessage.getBytes(), ChatController.createTextMediaType());
            pendingMessage = null;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(IntentCreator.ConversationIntents.createGroupChatInfoIntent(activity, info));
            activity.finish();
        }
    }
}
