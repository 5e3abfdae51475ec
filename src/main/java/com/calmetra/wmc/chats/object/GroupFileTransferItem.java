package com.calmetra.wmc.chats.object;

import android.animation.AnimatorSet;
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
 * Implementation for file transfers in a group chat
 */
public class GroupFileTransferItem extends FileTransferMessageEntry {

    /**
     * Passed to setMessageBackgroundColor for incoming balloons only; outgoing balloons never read
     * it.
     */
    private int maxWidth;
    /**
     * Sender whose avatar is shown on incoming balloons. Outgoing balloons ignore it.
     */
    private URI senderUri;

    /**
     * The balloon header is the formatted timestamp returned by formatTimestamp, chosen by
     * direction and the group sent/read flag.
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
     * @param maxWidth  The maximum width to display the view
     * @param senderUri The sender's URI
     */
    public GroupFileTransferItem(ChatFragment chatView, Entry entry, int maxWidth, URI senderUri) {
        super(chatView, entry);
        this.maxWidth = maxWidth;
        this.senderUri = senderUri;
        this.logTag = "MessageEntryGroupFileTransfer";
    }

    /**
     * Constructor
     *
     * @param chatView  The Fragment that displays the chat
     * @param entries   The list of entries of this item
     * @param maxWidth  The maximum width to display the view
     * @param senderUri The sender's URI
     */
    public GroupFileTransferItem(ChatFragment chatView, List<Entry> entries, int maxWidth, URI senderUri) {
        super(chatView, entries);
        this.maxWidth = maxWidth;
        this.senderUri = senderUri;
        this.logTag = "MessageEntryGroupFileTransfer";
    }

    /**
     * Only the first entry is bound, and it must be a FileTransferEntry or the cast throws.
     * fullPath and fileExists are recomputed on every bind, before binding, so they reflect the
     * file on disk now rather than at construction.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter) {
        Entry fileTransferEntry = entries.get(0);
        FileTransferInfo fileTransfer = ((FileTransferEntry) fileTransferEntry).getData();
        FileStorePath path = fileTransfer.getFilePath();
        fullPath = FileStore.fullpath(path);
        fileExists = FileStore.exists(path);
        return bindFileTransfer(position, convertView, parent, inflater, adapter, fileTransfer, fileTransferEntry);
    }

    /**
     * Binds the file transfer view to the list
     *
     * @param position      The view position in the list
     * @param convertView   The old view to reuse, if possible. Note: You should check that this view is non-null
     *                      and of an appropriate type before using. If it is not possible to convert this view
     *                      to display the correct data, this method can create a new view
     * @param parent        The parent that this view will eventually be attached to
     * @param inflater      The layout inflater
     * @param adapter       The chat adapter instance
     * @param fileTransfer  The full file transfer information
     * @param fileTransferEntry The entry itself
     * @return The view
     */
    private View bindFileTransfer(int position, View convertView, ViewGroup parent, LayoutInflater inflater,
                                  ChatAdapter adapter, FileTransferInfo fileTransfer, Entry fileTransferEntry) {
        // A recycled view is reused without re-inflating. It keeps the right balloon side only
        // because getViewType gives incoming and outgoing items different types.
        if (convertView == null) {
            if (fileTransfer.isIncoming()) {
                convertView = inflater.inflate(R.layout.group_chat_balloon_left_file_transfer, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.chat_balloon_right_file_transfer, parent, false);
            }
        } else {
            // This tag holds the id of the transfer the recycled view last showed. It is null when
            // no transfer was tagged, and then nothing is ended.
            Integer viewCtag = (Integer) convertView.getTag(R.id.iv_file_transfer_social_share_status_overlay);
            ReportManagerAPI.debug(logTag, "ConvertViewId = " + viewCtag + " | ftID = " + fileTransfer.getId());
            if (viewCtag != null && viewCtag != fileTransfer.getId()) {
                // End the animator of the transfer previously bound to this view
                AnimatorSet setAnimator = shareAnimators.get(viewCtag);
                if (setAnimator != null) {
                    setAnimator.end();
                }
            }
        }
        // The preview is set for both directions before the direction-specific binding.
        setPreviewLayout(convertView, fileTransfer);

        // Incoming balloons get sender colour, avatar and name. Outgoing balloons get delivery
        // status and a clickable time instead.
        if (fileTransfer.isIncoming()) {
            setMessageBackgroundColor(convertView, maxWidth);
            setAvatar(convertView, senderUri);
            setContactName(convertView, fileTransfer.getFrom());

            bindIncoming(convertView, fileTransfer, position);
        } else {
            bindOutgoing(convertView, fileTransfer, position);

            // Runs after bindOutgoing, so anything it sets on shared views overrides the outgoing
            // binding.
            bindStatusAndTime(fileTransfer, convertView, fileTransferEntry);
        }

        setClickListeners(convertView);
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

    /**
     * The value is an EntryType ordinal, so reordering that enum changes the view types handed to
     * the adapter.
     */
    @Override
    public int getViewType() {
        final EntryType type = isFirstIncoming() ? EntryType.MESSAGE_ENTRY_GROUP_FILE_TRANSFER_INCOMING : EntryType.MESSAGE_ENTRY_GROUP_FILE_TRANSFER_OUTGOING;
        return type.ordinal();
    }

    /**
     * Obtains the corresponding timestamp of a file transfer
     *
     * @param fileTransfer The file transfer information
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
     * off, or the view is not a TextView, the method returns without changing the view.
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
                // The text is cleared as well as hidden, so a recycled view keeps no earlier time.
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
