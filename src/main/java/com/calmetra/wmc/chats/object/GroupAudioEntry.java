/*
 * Renders an audio file transfer in a group chat as a list row. createView takes the first entry's
 * transfer data, and buildView inflates or reuses a left or right balloon. Incoming balloons get a
 * per-group background colour, the group avatar and the sender name; outgoing ones get no-delivery
 * notices and a tappable time label. Both the timestamp text from formatTime and the sent-time
 * label depend on the show_sent_at_read_at_group_chat setting. The group index and URI stored by
 * both constructors are used only when decorating incoming balloons.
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
 * This class represents an audio entry in group chat.
 */
public class GroupAudioEntry extends AudioMessageEntry {

  /**
   * Selects the incoming balloon colour through setMessageBackgroundColor.
   */
  private int groupIndex;
  /**
   * Passed to setAvatar for incoming balloons; the sender's name comes separately from the
   * transfer's from field.
   */
  private URI groupUri;

  /**
   * Delegates to formatTime, so this text follows the same history-or-transaction timestamp
   * choice.
   */
  @Override
  public CharSequence getTimestampText(FileTransferInfo chatMessageData) {
    return formatTime(chatMessageData);
  }

  /**
   * Constructor.
   *
   * @param chatFragment The chat fragment corresponding to provided entry
   * @param entry        The chat message entry to generate view for
   * @param groupIndex   Index of the group
   * @param groupUri     associated with this entry
   * @see AudioMessageEntry#AudioMessageEntry(ChatFragment, Entry)
   */
  public GroupAudioEntry(ChatFragment chatFragment, Entry entry, int groupIndex, URI groupUri) {
    super(chatFragment, entry);
    this.groupIndex = groupIndex;
    this.groupUri = groupUri;
    // Tag used for this class's ReportManagerAPI messages.
    logTag = "MessageEntryGroupAudio";
  }

  /**
   * Constructor.
   *
   * @param chatFragment The chat fragment corresponding to provided entries
   * @param entries      List of chat entries to generate view for (can contain only one entry)
   * @param groupIndex   Index of the group
   * @param groupUri     associated with this entry
   * @see AudioMessageEntry#AudioMessageEntry(ChatFragment, List)
   */
  public GroupAudioEntry(ChatFragment chatFragment, List<Entry> entries, int groupIndex, URI groupUri) {
    super(chatFragment, entries);
    this.groupIndex = groupIndex;
    this.groupUri = groupUri;
    logTag = "MessageEntryGroupAudio";
  }

  @Override
  public View createView(int position, View viewToReuse, ViewGroup parent, LayoutInflater inflater, ChatAdapter holder) {
    // Only the first entry is rendered, and it must be a FileTransferEntry or the cast fails.
    Entry entry = entries.get(0);
    FileTransferInfo chatMessageData = ((FileTransferEntry) entry).getData();
    return buildView(position, viewToReuse, parent, inflater, holder, chatMessageData, entry);
  }

  private View buildView(final int position, View viewToReuse, ViewGroup parent, LayoutInflater inflater, ChatAdapter holder, FileTransferInfo fileTransferInfo, Entry entry) {
    View view = viewToReuse;
    // A recycled view is reused as is, so it must already hold this direction's layout;
    // getViewType keeps incoming and outgoing rows apart for that.
    if (view == null) {
      if (fileTransferInfo.isIncoming()) {
        view = inflater.inflate(R.layout.group_chat_balloon_left_audio, parent, false);
      } else {
        view = inflater.inflate(R.layout.chat_balloon_right_audio, parent, false);
      }
    }

    if (fileTransferInfo.isIncoming()) {
      setMessageBackgroundColor(view, groupIndex);
      setAvatar(view, groupUri);
      setContactName(view, fileTransferInfo.getFrom());
      bindIncomingView(view, fileTransferInfo, position);
    } else {
      bindOutgoingView(view, fileTransferInfo, position);
      bindTimeClick(fileTransferInfo, view, entry);
    }

    bindPlayClickListener(view);
    bindCheckBox(chatView, view, position, holder);

    return view;
  }

  private void bindTimeClick(final FileTransferInfo fileTransferInfo, View view, Entry entry) {
    // These casts require chatView to be a GroupChatFragment.
    boolean isAvailable = isFileTransferAvailable((GroupChatFragment) chatView);
    com.dortatra.wcl.GroupChatInfo.GroupChatState isGroupChat = getGroupChatState((GroupChatFragment) chatView);
    boolean isFTHTTP = TechUtils.isXmsFileTech(fileTransferInfo.getTech());
    setNoDeliveryNotification((GroupChatFragment) chatView, view, isAvailable, isGroupChat, isFTHTTP);
    TextView timeView = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_message_time);
    // Tapping the time label of an outgoing balloon triggers the entry click listener for this
    // entry.
    timeView.setOnClickListener(createEntryClickListener(chatView, entry));
  }

  @Override
  public int getViewType() {
    // The first entry's direction picks the type; an incoming first entry yields the ordinal of
    // MESSAGE_ENTRY_GROUP_AUDIO_INCOMING.
    EntryType type = isFirstIncoming() ? EntryType.MESSAGE_ENTRY_GROUP_AUDIO_INCOMING : EntryType.MESSAGE_ENTRY_GROUP_AUDIO_OUTGOING;
    return type.ordinal();
  }

  /**
   * Incoming transfers use the history timestamp when the setting is on and the transaction
   * timestamp when it is off; outgoing ones always use the history timestamp. Both are formatted
   * with chatBalloonsDisplayTime.
   */
  public String formatTime(FileTransferInfo fileTransfer) {
    String timeFormatted;
    if (fileTransfer.isIncoming()) {
      boolean isHistoryTimestamp = AppModuleManager.getInstance().getBooleanArgument("Recent", "show_sent_at_read_at_group_chat");
      timeFormatted = AppUtils.formatChatTimestamp(isHistoryTimestamp ? fileTransfer.getHistoryTimestamp() : fileTransfer.getTimestamp(), chatBalloonsDisplayTime);
    } else {
      timeFormatted = AppUtils.formatChatTimestamp(fileTransfer.getHistoryTimestamp(), chatBalloonsDisplayTime);
    }
    return timeFormatted;
  }

  @Override
  protected void setFileTransferSentTime(FileTransferInfo chatMessage, View sentView) {
    // Each null case only logs an error and leaves the label untouched.
    if (chatMessage == null) {
      ReportManagerAPI.error(logTag, "null file transfer info, impossible to set sent status");
    } else if (chatMessage.getTimestamp() == null) {
      ReportManagerAPI.error(logTag, "null timestamp, impossible to set sent status");
    } else if (sentView == null) {
      ReportManagerAPI.error(logTag, "null sent view, impossible to set sent status");
    } else if (AppModuleManager.getInstance()
        .getBooleanArgument("Recent", "show_sent_at_read_at_group_chat")
        && sentView instanceof TextView) {
      // Reached only when the setting is on and the label is a TextView; otherwise the label keeps
      // whatever state it already had.
      TextView textView = (TextView) sentView;
      // With a sent delay the label shows the transaction timestamp; without one it is hidden and
      // cleared, so a recycled view shows no stale time.
      if (hasFileTransferSentDelay(chatMessage)) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(AppUtils.formatChatMessageTimestamp(chatMessage.getTimestamp()));
      } else {
        textView.setVisibility(View.GONE);
        textView.setText("");
      }
    }
  }

  @Override
  public Date getEntryDate() {
    // Group entries are dated by the group display date rather than the plain display date.
    return getGroupDisplayDate();
  }
}
