/*
 * Draws a vCard file-transfer balloon in a group chat, reusing the vCard binding from its parent
 * and adding the parts a group needs. createView takes the FileTransferInfo of the first entry and
 * passes it to bindView. bindView picks a left or right layout by direction. Incoming balloons
 * then get the sender's avatar, name and a width-based background. Outgoing balloons get the
 * delivery-status binding and a clickable time. Both the timestamp text and the optional sent-time
 * view depend on the "show_sent_at_read_at_group_chat" flag read from AppModuleManager.
 */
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
 * Group chat vCard Message view
 */
@SuppressWarnings("WeakerAccess")
public class GroupVCardMessageEntry extends VCardMessageEntry {
    /**
     * Width given at construction; it is only used when setting the background of incoming
     * balloons.
     */
    private int maxWidth;
    /**
     * URI that setAvatar uses for incoming balloons.
     */
    private URI peerUri;

	public GroupVCardMessageEntry(ChatFragment chatView, Entry entry, int width, URI peerUri) {
		super(chatView, entry);
        // Assigned after the parent constructor, so it replaces any tag the parent set, and this
        // entry's log lines carry the group vCard tag.
        logTag = "MessageEntryGroupVCard";
        this.maxWidth = width;
        this.peerUri = peerUri;
	}

    /**
     * Constructor used to create an entry with multiple files
     */
	public GroupVCardMessageEntry(ChatFragment chatView, List<Entry> entries, int width, URI peerUri) {
	    super(chatView, entries);
        logTag = "MessageEntryGroupVCard";
        this.maxWidth = width;
        this.peerUri = peerUri;
    }

	@Override
	public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter) {
        // Only the first entry is read, even when the list constructor supplied several. The cast
        // assumes that entry is a FileTransferEntry and throws ClassCastException if it is not.
        Entry entry = entries.get(0);
        FileTransferInfo info = ((FileTransferEntry) entry).getData();
        return bindView(position, convertView, parent, inflater, adapter, info, entry);
    }

    private View bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater,
            ChatAdapter adapter, FileTransferInfo info, Entry entry) {
        // A recycled view is reused as it is, and the layout is only chosen when inflating. The
        // adapter must therefore return a view of the same direction, which getViewType keeps
        // apart as separate incoming and outgoing types.
        View view = convertView;
        if (view == null) {
            if (info.isIncoming()) {
                view = inflater.inflate(R.layout.group_chat_balloon_left_vcard, parent, false);
            } else {
                view = inflater.inflate(R.layout.chat_balloon_right_vcard, parent, false);
            }
        }

        // Incoming balloons must show who sent them, because a group has many senders: the avatar
        // comes from peerUri and the name from the transfer's From URI. Outgoing balloons instead
        // get the status and time bindings.
        if (info.isIncoming()) {
            setMessageBackgroundColor(view, maxWidth);
            setAvatar(view, peerUri);
            URI from = info.getFrom();
            setContactName(view, from);
            bindIncomingVCard(view, info, position);
        }
        else {
            bindOutgoingVCard(view, info, position);
            bindTimeView(info, view, entry);
        }

        // Listeners and the selection checkbox are bound for both directions, after the content
        // for each direction.
        setBalloonListeners(view);

        bindCheckBox(chatView, view, position, adapter);
        return view;
    }

    /**
     * Casts chatView to GroupChatFragment in three places, so this must only run for entries shown
     * in a group chat fragment. The last argument says whether the transfer uses an xMS tech.
     */
    private void bindTimeView(FileTransferInfo info, View view, Entry entry) {
        // Bind sent / error / not-delivered status  if not incoming
        boolean fileTransferEnabled = isFileTransferAvailable((GroupChatFragment)chatView);
        setNoDeliveryNotification((GroupChatFragment)chatView, view, fileTransferEnabled,
                                  getGroupChatState((GroupChatFragment)chatView),
                                  TechUtils.isXmsFileTech(info.getTech()));
        // Set time click listener
        TextView tvTime = ((TextView)ViewCacheUtils.findViewCached(view, R.id.tv_message_time));
        // A new listener built from this entry is set on every bind, replacing the one a recycled
        // view carried.
        tvTime.setOnClickListener(createEntryClickListener(chatView, entry));
    }

    @Override
    public int getViewType() {
        // Keyed on the first entry's direction, so incoming and outgoing balloons are recycled in
        // separate pools.
        return (isFirstIncoming() ? EntryType.MESSAGE_ENTRY_GROUP_VCARD_INCOMING
                : EntryType.MESSAGE_ENTRY_GROUP_VCARD_OUTGOING).ordinal();
    }

    /**
     * Formats the balloon timestamp text of a file transfer
     *
     * @param info File transfer info object
     * @return Formatted timestamp
     */
    public String formatTimestamp(FileTransferInfo info) {
        // Incoming transfers show the history timestamp when the flag is on and the transfer
        // timestamp when it is off. Outgoing transfers always show the history timestamp. For
        // example, an incoming transfer with the flag off formats info.getTimestamp().
        return info.isIncoming()
                ? AppUtils.formatChatTimestamp(
                        AppModuleManager.getInstance().getBooleanArgument(
                                "Recent",
                                "show_sent_at_read_at_group_chat")
                                ? info.getHistoryTimestamp() : info.getTimestamp(),
                        chatBalloonsDisplayTime)
                : AppUtils.formatChatTimestamp(info.getHistoryTimestamp(), chatBalloonsDisplayTime);
    }

    @Override
    public CharSequence getTimestampText(FileTransferInfo info) {
        // Routes the parent's timestamp hook to the group-specific rule in formatTimestamp.
        return formatTimestamp(info);
    }

    /**
     * Sets the file transfer sent time for the corresponding Info and View.
     * If necessary, hides the time view according to the application flag
     * "show_sent_at_read_at_group_chat"
     *
     * @param info the file transfer info
     * @param timeView the message time view
     */
    @Override
    protected void setFileTransferSentTime(FileTransferInfo info, View timeView) {

        // The three guards run in order: missing info, missing timestamp, then missing view. Each
        // logs an error and leaves the view untouched.
        if (info == null) {
            ReportManagerAPI.error(logTag, "null file transfer info, impossible to set sent status");
            return;
        }

        if (info.getTimestamp() == null) {
            ReportManagerAPI.error(logTag, "null timestamp, impossible to set sent status");
            return;
        }

        if (timeView == null) {
            ReportManagerAPI.error(logTag, "null sent view, impossible to set sent status");
            return;
        }

        // When the flag is off, the view keeps whatever visibility and text it already had. When
        // the flag is on, a view that is not a TextView is ignored.
        if (AppModuleManager.getInstance().getBooleanArgument("Recent",
                "show_sent_at_read_at_group_chat")) {

            if (timeView instanceof TextView) {
                TextView tvTime = (TextView) timeView;
                // The time is shown only when hasFileTransferSentDelay returns true. Otherwise it
                // is hidden and cleared, so a recycled view does not keep a stale time.
                if (hasFileTransferSentDelay(info)) {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(AppUtils.formatChatMessageTimestamp(info.getTimestamp()));
                } else {
                    tvTime.setVisibility(View.GONE);
                    tvTime.setText("");
                }
            }
        }
    }

    @Override
    public Date getEntryDate() {
        // Uses the group variant of the display date, not the plain one used by the other entries
        // here.
        return getGroupDisplayDate();
    }
}
