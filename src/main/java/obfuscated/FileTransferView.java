/*
 * Interface for a view that shows and hides uris (and can mark one as sent), one-to-one and group
 * chat messages, group participants, file paths and group chat info. It also exposes the hosting
 * FragmentActivity. The boolean on showPathWithFlag and showGroupInfoWithFlag has no meaning fixed
 * by this interface.
 */
package obfuscated;

import android.support.v4.app.FragmentActivity;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatParticipantsBundle;
import com.dortatra.wcl.URI;

import java.util.List;

public interface FileTransferView {
    void showUri(URI uri);

    void markUriSent(URI uri);

    void hideUri(URI uri);

    void showChatMessage(ChatMessage message);

    void hideChatMessage(ChatMessage message);

    void showGroupMessage(GroupChatMessage message);

    void hideGroupMessage(GroupChatMessage message);

    void showParticipants(GroupChatParticipantsBundle participants);

    void showPathWithFlag(String path, boolean flag);

    void showPaths(List<String> paths);

    void showGroupInfoWithFlag(GroupChatInfo info, boolean flag);

    FragmentActivity getActivity();

    void showGroupInfo(GroupChatInfo info);
}
