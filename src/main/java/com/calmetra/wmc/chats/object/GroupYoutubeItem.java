package com.calmetra.wmc.chats.object;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.chats.ui.GroupChatFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;

import obfuscated.AppModuleManager;

/**
 * Implementation for Youtube videos in a group chat
 */
public class GroupYoutubeItem extends YoutubeMessageEntry {

    /**
     * Passed to setMessageBackgroundColor for incoming balloons only.
     */
    private int nameColor;
    private URI senderUri;

    /**
     * Constructor
     *
     * @param chatView  The Fragment that displays the chat
     * @param entry     The entry itself
     * @param nameColor The contact name avatar background color
     * @param senderUri The sender's URI
     */
    public GroupYoutubeItem(ChatFragment chatView, Entry entry, int nameColor, URI senderUri) {
        // There is only a single-entry constructor, so this item always wraps exactly one message.
        super(chatView, entry);
        this.logTag = "MessageEntryGroupFileTransferYoutube";
        this.nameColor = nameColor;
        this.senderUri = senderUri;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter) {
        // The entry must be a GroupChatMessageEntry, otherwise the cast throws.
        Entry fileTransferEntry = entries.get(0);
        GroupChatMessage youtube = ((GroupChatMessageEntry) fileTransferEntry).getData();
        return bindYoutubeMessage(position, convertView, parent, inflater, adapter, youtube, fileTransferEntry);
    }

    /**
     * Binds the YouTube view to the list
     *
     * @param position      The view position in the list
     * @param convertView   The old view to reuse, if possible. Note: You should check that this view is non-null
     *                      and of an appropriate type before using. If it is not possible to convert this view
     *                      to display the correct data, this method can create a new view
     * @param parent        The parent that this view will eventually be attached to
     * @param inflater      The layout inflater
     * @param adapter       The chat adapter instance
     * @param chatMessage   The full group chat message information
     * @param entry         The entry itself
     * @return The view
     */
    private View bindYoutubeMessage(int position, View convertView, ViewGroup parent, LayoutInflater inflater,
                                    ChatAdapter adapter, GroupChatMessage chatMessage, Entry entry) {
        // A recycled view is reused as is. Its balloon side matches only because getViewType
        // returns distinct incoming and outgoing types.
        if (convertView == null) {
            if (entry.isIncoming()) {
                convertView = inflater.inflate(R.layout.group_chat_balloon_left_file_transfer_youtube, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.chat_balloon_right_file_transfer_youtube, parent, false);
            }
        }

        // Direction comes from the entry here, not from the message data as in the file transfer
        // items.
        if (entry.isIncoming()) {
            setMessageBackgroundColor(convertView, nameColor);
            setAvatar(convertView, senderUri);
            setContactName(convertView, chatMessage.getFrom());

            bindIncomingMessage(convertView, chatMessage, position);
        } else {
            bindOutgoingMessage(convertView, chatMessage, position);

            // Runs after bindOutgoingMessage, so its delivery notification and time listener
            // override the outgoing binding.
            bindStatusAndTime(convertView, chatMessage, entry);
        }

        setListeners(convertView);
        bindCheckBox(chatView, convertView, position, adapter);

        return convertView;
    }

    /**
     * Requires chatView to be a GroupChatFragment, otherwise the casts throw.
     */
    private void bindStatusAndTime(View convertView, GroupChatMessage chatMessage, Entry entry) {
        final boolean sendingSms = isFileTransferAvailable((GroupChatFragment) chatView);
        final com.dortatra.wcl.GroupChatInfo.GroupChatState state = getGroupChatState((GroupChatFragment) chatView);
        setNoDeliveryNotification((GroupChatFragment) chatView, convertView, sendingSms, state, TechUtils.isXmsFileTech(chatMessage.getTech()));

        TextView timeTv = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_message_time);
        timeTv.setOnClickListener(createEntryClickListener(chatView, entry));
    }

    /**
     * Builds the chat header
     *
     * @param chatMessage The chat message object
     * @return The header text
     */
    @Override
    public SpannableStringBuilder buildChatMessageHeader(ChatMessage chatMessage) {
        // A null message yields a null header, not an empty one.
        if (chatMessage == null) {
            return null;
        }

        ReportManagerAPI.debug(logTag, "GroupChatMessageYouTube timestamp MessageId: " + chatMessage.getId() +
                " HistoryTimestamp: " + chatMessage.getHistoryTimestamp() + " Timestamp: " + chatMessage.getTimestamp());

        SpannableStringBuilder span = new SpannableStringBuilder();

        // The label is added only for xMS tech and only when it is not blank after trimming.
        // Otherwise the header is just the timestamp.
        if(TechUtils.isXmsFileTech(chatMessage.getTech())) {
            String smsLabel = chatView.getString(BaseActivity.getThemeAttributeResourceId(R.attr.smsTextIndicator));

            if (smsLabel.trim().length() > 0) {
                span.append(smsLabel)
                        .append(" ");

                int color = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.smsTextHighlight));
                // The colour covers only the label. For a 3-character label it spans 0 to 3, the
                // space sits at 3 and the timestamp starts at 4, so later appends land outside the
                // span.
                span.setSpan(new ForegroundColorSpan(color), 0, smsLabel.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        // Unlike the file transfer items, both directions use the flag here: history timestamp
        // when it is on, else the message timestamp.
        span.append(
                AppUtils.formatChatTimestamp(AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_group_chat") ? chatMessage.getHistoryTimestamp()
                        : chatMessage.getTimestamp(), chatBalloonsDisplayTime));

        return span;
    }

    @Override
    public int getViewType() {
        // The value is an EntryType ordinal, so reordering that enum changes the adapter's view
        // types.
        final EntryType type = isFirstIncoming() ? EntryType.MESSAGE_ENTRY_GROUP_FILE_TRANSFER_YOUTUBE_INCOMING : EntryType.MESSAGE_ENTRY_GROUP_FILE_TRANSFER_YOUTUBE_OUTGOING;
        return type.ordinal();
    }

    /**
     * A null context, message, timestamp or view is logged and leaves the view untouched. When the
     * flag is off, or the view is not a TextView, nothing changes.
     */
    @Override
    protected void setSentTime(Context context, ChatMessage chatMessage, Date timestamp, View sentView) {
        //CHECKSTYLE:OFF
        if (context == null) {
            ReportManagerAPI.error(logTag, "null context, impossible to set sent status");
            return;
        } else if (chatMessage == null) {
            ReportManagerAPI.error(logTag, "null chat message, impossible to set sent status");
            return;
        } else if (timestamp == null) {
            ReportManagerAPI.error(logTag, "null timestamp, impossible to set sent status");
            return;
        } else if (sentView == null) {
            ReportManagerAPI.error(logTag, "null sent view, impossible to set sent status");
            return;
        }
        //CHECKSTYLE:ON

        if (!AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_group_chat")) {
            return;
        }

        if (sentView instanceof TextView) {
            TextView sentTextView = (TextView) sentView;

            // chatMessage must be a GroupChatMessage, or this cast throws.
            final boolean showSentDelay = hasGroupSentDelay((GroupChatMessage) chatMessage);
            if (showSentDelay) {
                sentTextView.setVisibility(View.VISIBLE);
                sentTextView.setText(AppUtils.formatChatMessageTimestamp(timestamp));
            } else {
                // The text is cleared as well as hidden, so a recycled view keeps no old time.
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
