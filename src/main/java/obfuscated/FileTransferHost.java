package obfuscated;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dortatra.wcl.FileTransferInfo;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.object.BaseMessageEntry;

/**
 * Interface to be implemented by the file transfer host
 */
public interface FileTransferHost {

    /**
     * Show file transfer progress associated with the file transfer information.
     *
     * @param info File transfer information
     */
    void showFileTransfer(FileTransferInfo info);

    /**
     * Show the chat of the given entry
     *
     * @param dataEntry Entry data referent to the chat
     */
    void showChat(BaseMessageEntry dataEntry);

    /**
     * Show the picker for the given attachment type
     *
     * @param type The attachment type
     */
    void showChatPicker(ChatEnums.AttachmentType type);

    /**
     * @param info File transfer information
     */
    void hideFileTransfer(FileTransferInfo info);

    /**
     * Use the stored picture as the chat background
     *
     * @param filePath path of the stored picture
     */
    void setBackgroundImage(String filePath);

    /**
     * Set the subtitle
     *
     * @param subtitle Subtitle
     */
    void setSubtitle(String subtitle);

    /**
     * Get the activity of the implemented class
     *
     * @return The {@link FragmentActivity} of the implemented class
     */
    FragmentActivity getActivity();

    /**
     * Get the current fragment
     *
     * @return the current {@link Fragment}
     */
    Fragment getFragment();

    /**
     * Get the type of chat
     *
     * @return the {@link ChatEnums.ChatType}
     */
    ChatEnums.ChatType getChatData();
}
