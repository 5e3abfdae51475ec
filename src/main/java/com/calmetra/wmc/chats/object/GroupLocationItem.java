package com.calmetra.wmc.chats.object;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.GroupChatFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;
import java.util.List;

import obfuscated.AppModuleManager;

/**
 * Implementation for locations in a group chat
 */
public class GroupLocationItem extends MessageLocationEntry {

    /**
     * Passed to setMessageBackgroundColor for incoming balloons only.
     */
    private int nameColor;
    private URI senderUri;

    /**
     * The header is the timestamp formatted by formatTimestamp from the given FileTransferInfo.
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
    public GroupLocationItem(GroupChatFragment chatView, Entry entry, int nameColor, URI senderUri) {
        // The constructors take a GroupChatFragment, so the GroupChatFragment casts in
        // bindStatusAndTime always hold.
        super(chatView, entry);
        this.nameColor = nameColor;
        this.senderUri = senderUri;
        this.logTag = "MessageEntryGroupLocation";
    }

    /**
     * Constructor
     *
     * @param chatView  The Fragment that displays the chat
     * @param entries   The list of entries of this item
     * @param nameColor The contact name avatar background color
     * @param senderUri The sender's URI
     */
    public GroupLocationItem(GroupChatFragment chatView, List<Entry> entries, int nameColor, URI senderUri) {
        super(chatView, entries);
        this.nameColor = nameColor;
        this.senderUri = senderUri;
        this.logTag = "MessageEntryGroupLocation";
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter) {
        // Only the first entry is bound, and it must be a LocationEntry or the cast throws.
        Entry locationEntry = entries.get(0);
        Location location = ((LocationEntry) locationEntry).getData();
        return bindLocation(position, convertView, parent, inflater, adapter, location, locationEntry);
    }

    /**
     * Binds the location view to the list
     *
     * @param position      The view position in the list
     * @param convertView   The old view to reuse, if possible. Note: You should check that this view is non-null
     *                      and of an appropriate type before using. If it is not possible to convert this view
     *                      to display the correct data, this method can create a new view
     * @param parent        The parent that this view will eventually be attached to
     * @param inflater      The layout inflater
     * @param adapter       The chat adapter instance
     * @param location      The full location information
     * @param locationEntry The specific entry itself
     * @return The view
     */
    private View bindLocation(int position, View convertView, ViewGroup parent, LayoutInflater inflater,
                              ChatAdapter adapter, Location location, Entry locationEntry) {
        // A recycled view is reused as is. Its side matches only because getViewType separates
        // incoming and outgoing locations.
        if (convertView == null) {
            if (location.isIncoming()) {
                convertView = inflater.inflate(R.layout.group_chat_balloon_left_location, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.chat_balloon_right_location, parent, false);
            }
        }

        // The location name is bound for both directions before the direction-specific binding.
        bindLocationName(convertView, location);

        if (location.isIncoming()) {
            setMessageBackgroundColor(convertView, nameColor);
            setAvatar(convertView, senderUri);
            setContactName(convertView, location.getFrom());

            bindIncomingView(convertView, location, position);
        } else {
            bindOutgoingView(convertView, location, position);

            // Runs after bindOutgoingView, so its delivery notification and time listener override
            // the outgoing binding.
            bindStatusAndTime(location, convertView, locationEntry);
        }

        setBalloonListeners(convertView);
        bindCheckBox(chatView, convertView, position, adapter);

        return convertView;
    }

    private void bindStatusAndTime(Location location, View convertView, Entry fileTransferEntry) {
        final boolean sendingSms = isFileTransferAvailable((GroupChatFragment) chatView);
        final com.dortatra.wcl.GroupChatInfo.GroupChatState state = getGroupChatState((GroupChatFragment) chatView);
        setNoDeliveryNotification((GroupChatFragment) chatView, convertView, sendingSms, state, TechUtils.isXmsFileTech(location.getTech()));

        TextView timeTv = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_message_time);
        timeTv.setOnClickListener(createEntryClickListener(chatView, fileTransferEntry));
    }

    @Override
    public int getViewType() {
        // The value is an EntryType ordinal, so reordering that enum changes the adapter's view
        // types.
        final EntryType type = isFirstIncoming() ? EntryType.MESSAGE_ENTRY_GROUP_LOCATION_INCOMING : EntryType.MESSAGE_ENTRY_GROUP_LOCATION_OUTGOING;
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
                // The text is cleared as well as hidden, so a recycled balloon shows no stale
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
