/*
 * Renders a one-to-one text message balloon. getView takes the first entry's ChatMessage and
 * inflates a left or right balloon only when no recycled view is supplied. It then binds text and
 * status through the base class and adds the selection checkbox. The view type ordinal tells the
 * adapter which balloon layout a recycled row belongs to.
 */
package com.calmetra.wmc.chats.object;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;

import java.util.Date;
import java.util.List;

public class MessageEntryChatSingle extends MessageEntryChat {

  public MessageEntryChatSingle(ChatFragment chatFragment, Entry entry) {
    super(chatFragment, entry);
    logTag = "MessageEntryChatSingle";
  }

  /**
   * Constructor.
   */
  public MessageEntryChatSingle(ChatFragment chatFragment, List<Entry> messagesList) {
    super(chatFragment, messagesList);
    logTag = "MessageEntryChatSingle";
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter) {
    // The first entry must be a ChatMessageEntry. Its message alone decides direction and header,
    // while the text binding reads every entry.
    ChatMessageEntry chatMessageEntry = (ChatMessageEntry) entries.get(0);
    return inflateMessageView(position, convertView, parent, inflater, adapter, chatMessageEntry.getData());
  }

  @Override
  protected View createContainer(View convertView) {
    return convertView.findViewById(R.id.ll_message_wrapper);
  }

  /**
   * Inflate message view, set view for type of message (sent/received)
   *
   * @param position position
   * @param convertView              converted view
   * @param parent                   parent view
   * @param inflater layout inflater
   * @param adapter                  chat adapter
   * @param message                  chat message
   * @return converted view
   */
  private View inflateMessageView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter, ChatMessage message) {
    View view = convertView;
    // A recycled view is reused as given, so it must come from the same balloon layout; the
    // distinct ordinals from getViewType keep incoming and outgoing rows apart.
    if (view == null) {
      if (message.getIncoming()) {
        view = inflater.inflate(R.layout.chat_balloon_left_message, parent, false);
      } else {
        view = inflater.inflate(R.layout.chat_balloon_right_message, parent, false);
      }
    }

    if (message.getIncoming()) {
      bindSentMessage(view, message, position);
    } else {
      bindReadMessage(view, message, position);
    }

    // The checkbox is bound after the content, on the same view that is returned.
    bindCheckBox(chatView, view, position, adapter);
    return view;
  }

  @Override
  public int getViewType() {
    // Direction comes from isFirstIncoming, and incoming and outgoing rows get different EntryType
    // ordinals.
    return (isFirstIncoming() ? EntryType.MESSAGE_ENTRY_CHAT_SINGLE_INCOMING : EntryType.MESSAGE_ENTRY_CHAT_SINGLE_OUTGOING).ordinal();
  }

  @Override
  public Date getEntryDate() {
    return getDisplayDate();
  }
}
