package com.calmetra.wmc.chats.object;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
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
 * Implementation for stickers in a group chat
 */
public class GroupFileTransferStickerItem extends FileTransferStickerEntry {

    /**
     * Sender whose avatar is shown on incoming stickers. Outgoing stickers ignore it.
     */
    private URI senderUri;

    /**
     * The sticker header is the timestamp from formatTimestamp.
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
     * @param senderUri The sender's URI
     */
    public GroupFileTransferStickerItem(ChatFragment chatView, Entry entry, URI senderUri) {
        super(chatView, entry);
        this.senderUri = senderUri;
        this.logTag = "MessageEntryGroupFileTransferSticker";
    }

    /**
     * Constructor
     *
     * @param chatView  The Fragment that displays the chat
     * @param entries   The list of entries of this item
     * @param senderUri The sender's URI
     */
    public GroupFileTransferStickerItem(ChatFragment chatView, List<Entry> entries, URI senderUri) {
        super(chatView, entries);
        this.senderUri = senderUri;
        this.logTag = "MessageEntryGroupFileTransferSticker";
    }

    /**
     * Only the first entry is bound, and it must be a FileTransferEntry. Unlike the file transfer
     * item, no file path or existence state is refreshed here.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter) {
        Entry fileTransferEntry = entries.get(0);
        FileTransferInfo fileTransfer = ((FileTransferEntry) fileTransferEntry).getData();
        return bindStickerTransfer(position, convertView, parent, inflater, adapter, fileTransfer, fileTransferEntry);
    }

    /**
     * The incoming and outgoing sticker layouts give the container different ids. The choice
     * follows the first entry's direction, which must match the inflated layout.
     */
    @Override
    protected View createContainer(View convertView) {
        if (entries.get(0).isIncoming()) {
            return convertView.findViewById(R.id.llmessage_container);
        } else {
            return convertView.findViewById(R.id.rl_message_container);
        }
    }

    /**
     * Binds the sticker transfer view to the list
     *
     * @param position      The view position in the list
     * @param convertView   The old view to reuse, if possible. Note: You should check that this view is non-null
     *                      and of an appropriate type before using. If it is not possible to convert this view
     *                      to display the correct data, this method can create a new view
     * @param parent        The parent that this view will eventually be attached to
     * @param inflater      The layout inflater
     * @param adapter       The chat adapter instance
     * @param fileTransfer  The full file transfer information
     * @param fileTransferEntry The specific entry itself
     * @return The view
     */
    private View bindStickerTransfer(int position, View convertView, ViewGroup parent, LayoutInflater inflater,
                                     ChatAdapter adapter, FileTransferInfo fileTransfer, Entry fileTransferEntry) {
        // A recycled view is used as is, with no tag check or animator handling. The side stays
        // right because getViewType separates the two directions.
        if (convertView == null) {
            if (fileTransfer.isIncoming()) {
                convertView = inflater.inflate(R.layout.group_chat_balloon_left_file_transfer_sticker, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.chat_balloon_right_file_transfer_sticker, parent, false);
            }
        }
        setupSticker(convertView, fileTransfer);

        // Incoming stickers get avatar and name but no background colour, since this item has no
        // colour or width to pass.
        if (fileTransfer.isIncoming()) {
            setAvatar(convertView, senderUri);
            setContactName(convertView, fileTransfer.getFrom());

            bindIncoming(convertView, fileTransfer, position);
        } else {
            bindOutgoing(convertView, fileTransfer, position);

            // Runs after bindOutgoing, so its delivery notification and time listener override
            // anything set on the same views.
            bindStatusAndTime(fileTransfer, convertView, fileTransferEntry);
        }

        setListeners(convertView);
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
        final EntryType type = isFirstIncoming() ? EntryType.MESSAGE_ENTRY_GROUP_FILE_TRANSFER_STICKER_INCOMING : EntryType.MESSAGE_ENTRY_GROUP_FILE_TRANSFER_STICKER_OUTGOING;
        return type.ordinal();
    }

    /**
     * Obtains the corresponding timestamp of a file transfer
     *
     * @param fileTransfer The file transfer information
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
                // The text is cleared along with hiding it, so a recycled view shows no stale sent
                // time.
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
