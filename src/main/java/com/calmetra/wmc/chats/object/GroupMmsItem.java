package com.calmetra.wmc.chats.object;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.chats.ui.GroupChatFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;
import java.util.List;

import obfuscated.AppModuleManager;

/**
 * Implementation for MMS transfers in a group chat
 */
public class GroupMmsItem extends MmsMessageEntry implements FileTransferAPI.EventFileTransferProgressCallback {

    /**
     * Passed to setMessageBackgroundColor for incoming balloons only.
     */
    private int nameColor;
    /**
     * Sender whose avatar is shown on incoming balloons. Outgoing balloons ignore it.
     */
    private URI senderUri;

    /**
     * The header is the formatted timestamp returned by formatTimestamp.
     */
    @Override
    public CharSequence getTimestampText(FileTransferInfo fileTransfer) {
        return formatTimestamp(fileTransfer);
    }

    /**
     * Constructor
     *
     * @param chatView  The Fragment that displays the chat
     * @param entry     The entry itself
     * @param nameColor The contact name avatar background color
     * @param senderUri The sender's URI
     */
    public GroupMmsItem(ChatFragment chatView, Entry entry, int nameColor, URI senderUri) {
        super(chatView,entry);
        this.nameColor = nameColor;
        this.senderUri = senderUri;
        this.logTag = "MessageEntryGroupMMS";
    }

    /**
     * Constructor
     *
     * @param chatView  The Fragment that displays the chat
     * @param entries   The list of entries of this item
     * @param nameColor The contact name avatar background color
     * @param senderUri The sender's URI
     */
    public GroupMmsItem(ChatFragment chatView, List<Entry> entries, int nameColor, URI senderUri) {
        super(chatView,entries);
        this.nameColor = nameColor;
        this.senderUri = senderUri;
        this.logTag = "MessageEntryGroupMMS";
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter) {
        // Only the first entry is bound, and it must be a FileTransferEntry. localPath and
        // fileExists are recomputed on every bind, before binding, so they follow the file's
        // current state on disk.
        Entry mmsEntry = entries.get(0);
        FileTransferInfo fileTransfer = ((FileTransferEntry) mmsEntry).getData();
        FileStorePath path = fileTransfer.getFilePath();
        this.localPath = FileStore.fullpath(path);
        this.fileExists = FileStore.exists(path);
        return bindMmsTransfer(position, convertView, parent, inflater, adapter, fileTransfer, mmsEntry);
    }

    /**
     * Binds the MMS view to the list
     *
     * @param position      The view position in the list
     * @param convertView   The old view to reuse, if possible. Note: You should check that this view is non-null
     *                      and of an appropriate type before using. If it is not possible to convert this view
     *                      to display the correct data, this method can create a new view
     * @param parent        The parent that this view will eventually be attached to
     * @param inflater      The layout inflater
     * @param adapter       The chat adapter instance
     * @param mmsTransfer   The full MMS file transfer information
     * @param fileTransferEntry The specific entry itself
     * @return The view
     */
    private View bindMmsTransfer(int position, View convertView, ViewGroup parent, LayoutInflater inflater,
                                    ChatAdapter adapter,FileTransferInfo mmsTransfer,Entry fileTransferEntry){
        // A recycled view is reused as is. Its side matches only because getViewType returns
        // distinct incoming and outgoing types.
        if (convertView == null) {
            if (mmsTransfer.isIncoming()) {
                convertView = inflater.inflate(R.layout.group_chat_balloon_left_mms, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.chat_balloon_right_mms, parent, false);
            }
        }

        // Incoming balloons get colour, avatar and name. Outgoing balloons get delivery status and
        // a clickable time. Both balloon binders also receive the inflater.
        if (mmsTransfer.isIncoming()) {
            setMessageBackgroundColor(convertView, nameColor);
            setAvatar(convertView, senderUri);
            setContactName(convertView, mmsTransfer.getFrom());

            bindIncomingBalloon(convertView, mmsTransfer, position, inflater);
        } else {
            bindOutgoingBalloon(convertView, mmsTransfer, position, inflater);

            // Runs after bindOutgoingBalloon, so its delivery notification and time listener
            // override the outgoing binding.
            bindStatusAndTime(mmsTransfer, convertView, fileTransferEntry);
        }

        bindClickListeners(convertView);
        bindCheckBox(chatView, convertView, position, adapter);

        return convertView;
    }


    /**
     * Requires chatView to be a GroupChatFragment. The constructors accept any ChatFragment, and
     * the casts throw otherwise.
     */
    private void bindStatusAndTime(FileTransferInfo fileTransfer, View convertView, Entry fileTransferEntry) {
        final boolean sendingSms = isFileTransferAvailable((GroupChatFragment) chatView);
        final com.dortatra.wcl.GroupChatInfo.GroupChatState state = getGroupChatState((GroupChatFragment) chatView);
        setNoDeliveryNotification((GroupChatFragment) chatView, convertView, sendingSms, state, TechUtils.isXmsFileTech(fileTransfer.getTech()));

        TextView timeTv = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_message_time);
        timeTv.setOnClickListener(createEntryClickListener(chatView, fileTransferEntry));
    }

    @Override
    public int getViewType() {
        // The value is an EntryType ordinal, so reordering that enum changes the adapter's view
        // types.
        final EntryType type = isFirstIncoming() ? EntryType.MESSAGE_ENTRY_GROUP_MMS_INCOMING : EntryType.MESSAGE_ENTRY_GROUP_MMS_OUTGOING;
        return type.ordinal();
    }

    /**
     * Obtains the corresponding timestamp of a MMS transfer
     *
     * @param fileTransfer The MMS transfer information
     * @return The formatted timestamp
     */
    public String formatTimestamp(FileTransferInfo fileTransfer) {
            // Incoming: history timestamp when "show_sent_at_read_at_group_chat" is on, else the
            // transfer timestamp. Outgoing: always the history timestamp.
            return fileTransfer.isIncoming() ? AppUtils.formatChatTimestamp(
                    AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_group_chat") ? fileTransfer.getHistoryTimestamp()
                            :fileTransfer.getTimestamp(), chatBalloonsDisplayTime)
                    : AppUtils.formatChatTimestamp(fileTransfer.getHistoryTimestamp(), chatBalloonsDisplayTime);
    }

    /**
     * A null info, timestamp or view is logged and leaves the view untouched. When the flag is
     * off, or the view is not a TextView, nothing changes.
     */
    @Override
    protected void setFileTransferSentTime(FileTransferInfo fileTransferInfo, View textView) {
        //CHECKSTYLE:OFF
        if (fileTransferInfo == null) {
            ReportManagerAPI.error(logTag, "null file transfer info, impossible to set sent status");
            return;
        } else if (fileTransferInfo.getTimestamp() == null) {
            ReportManagerAPI.error(logTag, "null timestamp, impossible to set sent status");
            return;
        } else if (textView == null) {
            ReportManagerAPI.error(logTag, "null sent view, impossible to set sent status");
            return;
        }
        //CHECKSTYLE:ON

        if (!AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_group_chat")) {
            return;
        }

        if (textView instanceof TextView) {
            TextView sentTextView = (TextView) textView;

            final boolean showSentDelay = hasFileTransferSentDelay(fileTransferInfo);
            if (showSentDelay) {
                sentTextView.setVisibility(View.VISIBLE);
                sentTextView.setText(AppUtils.formatChatMessageTimestamp(fileTransferInfo.getTimestamp()));
            } else {
                // The text is cleared as well as hidden, so a recycled balloon keeps no earlier
                // sent time.
                sentTextView.setVisibility(View.GONE);
                sentTextView.setText("");
            }
        }
    }

    @Override
    public Date getEntryDate() {
        return getGroupDisplayDate();
    }
}
