package obfuscated;

import android.support.v4.app.FragmentActivity;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatParticipantsBundle;
import com.dortatra.wcl.URI;

import java.util.List;

/**
 * Screen-side contract the controllers drive: peer, messages, participants, title and group info.
 * Callers here check getActivity for null and isFinishing before posting work.
 */
public interface FileTransferView {
    void setPeer(URI uri);

    void addPeer(URI uri);

    void removePeer(URI uri);

    void addMessage(ChatMessage message);

    void updateMessage(ChatMessage message);

    void addGroupMessage(GroupChatMessage message);

    void updateGroupMessage(GroupChatMessage message);

    void setParticipants(GroupChatParticipantsBundle participants);

    void setTitle(String title, boolean enabled);

    void setRecipients(List<String> recipients);

    void updateGroupChatInfo(GroupChatInfo info, boolean changed);

    FragmentActivity getActivity();

    void setGroupChatInfo(GroupChatInfo info);
}
