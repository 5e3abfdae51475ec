/*
 * Turns a chat message entry into a row of the recent list. updateFromEntry binds the entry,
 * records the message state, refreshes the inherited draft and status icon, and converts the
 * preview text to a spannable with emoticons. bindView then shows either that preview with a chat
 * icon or the pending draft with a draft icon.
 */
package obfuscated;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.chats.object.MessageStateMapper;
import com.calmetra.wmc.utils.EmoticonManager;
import com.calmetra.wmc.utils.ViewCacheUtils;

/**
 * This class represents a RecentEntry chat item from the recent entry list
 */
public class RecentChatEntryItem extends RecentEntry {

    private SpannableString previewText;
    private ChatMessage.State state;

    public RecentChatEntryItem(BaseFragment hostFragment, Entry entry) {
        super(hostFragment);
        this.logTag = "RecentEntryChat";
        updateFromEntry(entry, true);
    }

    /**
     * Builds the item without binding any entry, which leaves previewText and state null. The
     * draft subclass uses this constructor before running its own update.
     */
    public RecentChatEntryItem(BaseFragment hostFragment) {
        super(hostFragment);
        this.logTag = "RecentEntryChat";
    }

    @Override
    public void updateFromEntry(Entry newRecentChat, boolean readAvatar) {
        super.bindEntry(newRecentChat, readAvatar, true);
        // The entry's data must be a ChatMessage. The state kept here is what isOlderThan compares
        // against.
        state = ((ChatMessage) newRecentChat.getData()).getState();
        final String chatText = newRecentChat.getTextPreview();
        updateDraft(newRecentChat);
        updateMessageStatusIcon(newRecentChat);
        // Emoticons are sized with the emoticon_last_message dimension, using the host fragment's
        // activity.
        previewText = EmoticonManager.getInstance().toSpannable(host.getActivity(), chatText, R.dimen.emoticon_last_message);
    }

    @Override
    public View bindView(View convertView, LayoutInflater inflater, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recent_entry_general_item, parent, false);
        }

        TextView textView = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message);
        // The preview wins when there is no draft or when unread messages exist. A non-empty draft
        // is shown only when unreadCount is 0.
        if (TextUtils.isEmpty(draftText) || unreadCount != 0) {
            textView.setText(previewText);

            int iconResource = getChatIconResource();
            if (iconResource != 0) {
                textView.setBackgroundResource(iconResource);
            } else {
                ReportManagerAPI.warn(logTag, "invalid resource");
            }
        } else {
            textView.setText(draftText);

            int iconResource = getDraftIcon();
            if (iconResource != 0) {
                textView.setBackgroundResource(iconResource);
            } else {
                ReportManagerAPI.warn(logTag, "invalid resource");
            }
        }

        return super.bindView(convertView, inflater, parent);
    }

    @Override
    public boolean isOlderThan(Entry another) {
        if (another instanceof ChatMessageEntry) {
            final ChatMessage chatMessage = ((ChatMessageEntry) another).getData();
            // An entry for the same message id whose state differs counts as newer even if its
            // timestamp is unchanged, so a state change alone is enough to replace this item.
            // Otherwise plain timestamp order decides.
            if (chatMessage.getState() != state && this.entry.getId() == chatMessage.getId()) {
                return true;
            }
        }

        return historyTimestamp.compareTo(another.getHistoryTimestamp()) < 0;
    }

    /**
     * Sets the status icon: the failed icon for failed messages when the theme enables it, none otherwise
     */
    private void updateMessageStatusIcon(final Entry entry) {
        // When this theme attribute is false, no status icon is set, whatever the message state.
        if (!BaseActivity.getThemeAttributeBoolean(R.attr.show_display_notification_on_chat_list)) {
            statusIcon = 0;
            return;
        }

        ChatMessage chatMessage = (ChatMessage) entry.getData();

        MessageStateMapper.MessageState state = MessageStateMapper.stateOf(chatMessage);

        if (state == MessageStateMapper.MessageState.STATE_FAILED) {
            statusIcon = BaseActivity.getThemeAttributeResourceId(R.attr.iconFailedMessage);
        }else{
            statusIcon = 0;
        }
    }


    private int getChatIconResource() {
        return BaseActivity.getThemeAttributeResourceId(R.attr.iconChatMessage);
    }

    @Override
    public int getViewType() {
        // Shares the general view type with the other recent item kinds.
        return EntryType.RECENT_ENTRY_GENERAL.ordinal();
    }

}
