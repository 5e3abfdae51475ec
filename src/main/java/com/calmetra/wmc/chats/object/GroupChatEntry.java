/*
 * Renders a text message in a group chat. getView takes the first entry's GroupChatMessage, and
 * buildView inflates or reuses a left or right balloon. Incoming balloons get the group colour,
 * group avatar and sender name; outgoing ones get no-delivery notices and a tappable time label.
 * buildChatMessageHeader builds the time line and prefixes XMS file messages with a highlighted
 * theme indicator. It and setSentTime both choose their behaviour from the
 * show_sent_at_read_at_group_chat setting.
 */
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
import com.calmetra.wmc.chats.ui.GroupChatFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;
import java.util.List;

import obfuscated.AppModuleManager;

/**
 * This class represents a message entry in a group chat.
 */
public class GroupChatEntry extends MessageEntryChat {

  /**
   * Selects the incoming balloon colour through setMessageBackgroundColor.
   */
  private int groupIndex;
  /**
   * Passed to setAvatar for incoming balloons; the sender's name comes from the message's from
   * field.
   */
  private URI groupUri;

  /**
   * Constructor.
   *
   * @param groupChatFragment The chat fragment corresponding to provided entry
   * @param entry             Entry to generate view for
   * @param groupIndex        Index of the group
   * @param groupUri          URI of the group
   * @see MessageEntryChat#MessageEntryChat(ChatFragment, Entry)
   */
  public GroupChatEntry(GroupChatFragment groupChatFragment, Entry entry, int groupIndex, URI groupUri) {
    super(groupChatFragment, entry);
    this.groupIndex = groupIndex;
    this.groupUri = groupUri;
    // Tag used for this class's ReportManagerAPI messages.
    logTag = "MessageEntryGroupChat";
  }

  /**
   * Constructor.
   *
   * @param groupChatFragment The chat fragment corresponding to provided entries
   * @param entries           List of chat entries to generate view for (can contain only one entry)
   * @param groupIndex        Index of the group
   * @param groupUri          URI of the group
   * @see MessageEntryChat#MessageEntryChat(ChatFragment, List)
   */
  public GroupChatEntry(GroupChatFragment groupChatFragment, List<Entry> entries, int groupIndex, URI groupUri) {
    super(groupChatFragment, entries);
    this.groupIndex = groupIndex;
    this.groupUri = groupUri;
    logTag = "MessageEntryGroupChat";
  }

  @Override
  public View getView(int position, View viewToReuse, ViewGroup parent, LayoutInflater inflater, ChatAdapter holder) {
    // Only the first entry is drawn, and it must be a GroupChatMessageEntry or the cast fails.
    Entry entry = entries.get(0);
    GroupChatMessage groupChatMessageData = ((GroupChatMessageEntry) entry).getData();
    return buildView(position, viewToReuse, parent, inflater, holder, groupChatMessageData, entry);
  }

  @Override
  protected View createContainer(View viewToReuse) {
    // The same wrapper id is looked up for either direction; viewToReuse must be non-null.
    return viewToReuse.findViewById(R.id.ll_message_wrapper);
  }

  private View buildView(final int position, View viewToReuse, ViewGroup parent, LayoutInflater inflater, ChatAdapter holder, GroupChatMessage chatData, Entry entry) {
    View view = viewToReuse;
    // A recycled view is reused as is, so it must already hold this direction's layout;
    // getViewType keeps incoming and outgoing rows apart for that.
    if (view == null) {
      if (chatData.getIncoming()) {
        view = inflater.inflate(R.layout.group_chat_balloon_left_message, parent, false);
      } else {
        view = inflater.inflate(R.layout.chat_balloon_right_message, parent, false);
      }
    }

    if (chatData.getIncoming()) {
      setMessageBackgroundColor(view, groupIndex);
      setAvatar(view, groupUri);
      setContactName(view, chatData.getFrom());
      bindSentMessage(view, chatData, position);
    } else {
      bindReadMessage(view, chatData, position);
      bindTimeClick(view, chatData, entry);
    }
    bindCheckBox(chatView, view, position, holder);
    return view;
  }

  private void bindTimeClick(View view, final GroupChatMessage chatData, Entry entry) {
    // These casts require chatView to be a GroupChatFragment.
    boolean isAvailable = isFileTransferAvailable((GroupChatFragment) chatView);
    com.dortatra.wcl.GroupChatInfo.GroupChatState isGroupChat = getGroupChatState((GroupChatFragment) chatView);
    boolean isFTHTTP = TechUtils.isXmsFileTech(chatData.getTech());
    setNoDeliveryNotification((GroupChatFragment) chatView, view, isAvailable, isGroupChat, isFTHTTP);
    TextView timeView = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_message_time);
    // Tapping the time label of an outgoing balloon triggers the entry click listener for this
    // entry.
    timeView.setOnClickListener(createEntryClickListener(chatView, entry));
  }

  @Override
  public SpannableStringBuilder buildChatMessageHeader(ChatMessage chatMessage) {

    // A null message yields a null header, not an empty one.
    if (chatMessage == null) {
      return null;
    }

    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG,
        logTag, "GroupChatMessage timestamp MessageId: " + chatMessage.getId()
            + " HistoryTimestamp: " + chatMessage.getHistoryTimestamp()
            + " Timestamp: " + chatMessage.getTimestamp());

    SpannableStringBuilder builder = new SpannableStringBuilder();
    // Only add the SMS indicator to XMS-File cases
    if (TechUtils.isXmsFileTech(chatMessage.getTech())) {
      String smsTextIndicatorString = chatView.getString(
          BaseActivity.getThemeAttributeResourceId(R.attr.smsTextIndicator));
      // A blank or whitespace-only indicator adds nothing, not even the separating space.
      if (smsTextIndicatorString.trim().length() > 0) {
        builder.append(smsTextIndicatorString);
        builder.append(" ");
        int smsTextHighlight = CompatUtils.getColorCompat(
            BaseActivity.getThemeAttributeResourceId(R.attr.smsTextHighlight));
        // Highlight the indicator text
        ForegroundColorSpan fcs = new ForegroundColorSpan(smsTextHighlight);
        // The span covers only the indicator and not the space after it. For a 3-character
        // indicator the span runs from 0 to 3 and the space sits at 3, so the timestamp appended
        // later starts at 4, outside the highlight.
        builder.setSpan(fcs, 0, smsTextIndicatorString.length(),
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      }
    }
    // According to Settings::Recents::Show Sent At Read At GroupChat argument show history timestamp or transaction timestamp
    boolean showTimeStamp =
        AppModuleManager.getInstance().getBooleanArgument("Recent",
            "show_sent_at_read_at_group_chat");
    // Unlike GroupAudioEntry.formatTime, this choice applies to outgoing messages as well as
    // incoming ones.
    Date fileDate = showTimeStamp ? chatMessage.getHistoryTimestamp() : chatMessage.getTimestamp();

    // Add date time string
    builder.append(
        AppUtils.formatChatTimestamp(fileDate, chatBalloonsDisplayTime));

    return builder;
  }

  @Override
  public int getViewType() {
    // The first entry's direction picks the type; an outgoing first entry yields the ordinal of
    // MESSAGE_ENTRY_CHAT_GROUP_OUTGOING.
    EntryType type = isFirstIncoming() ? EntryType.MESSAGE_ENTRY_CHAT_GROUP_INCOMING : EntryType.MESSAGE_ENTRY_CHAT_GROUP_OUTGOING;
    return type.ordinal();
  }

  @Override
  protected void setSentTime(Context context, ChatMessage chatMessage, Date timestamp, View sentView) {
    // Each null case only logs an error and leaves the label untouched.
    if (context == null) {
      ReportManagerAPI.error(logTag, "null context, impossible to set sent status");
    } else if (chatMessage == null) {
      ReportManagerAPI.error(logTag, "null chat message, impossible to set sent status");
    } else if (timestamp == null) {
      ReportManagerAPI.error(logTag, "null timestamp, impossible to set sent status");
    } else if (sentView == null) {
      ReportManagerAPI.error(logTag, "null sent view, impossible to set sent status");
    } else if (AppModuleManager.getInstance()
        .getBooleanArgument("Recent", "show_sent_at_read_at_group_chat")
        && sentView instanceof TextView) {
      // Reached only when the setting is on and the label is a TextView. The cast on the next line
      // requires the message to be a GroupChatMessage.
      TextView textView = (TextView) sentView;
      // With a sent delay the label shows the given timestamp; without one it is hidden and
      // cleared, so a recycled view shows no stale time.
      if (hasGroupSentDelay((GroupChatMessage) chatMessage)) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(AppUtils.formatChatMessageTimestamp(timestamp));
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
