package obfuscated;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.chats.object.MessageStateMapper;
import com.calmetra.wmc.chats.ui.RecentFragment;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.EmoticonManager;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Collections;
import java.util.Date;

/**
 * One row of a recent list (chats, calls, shares). Holds what every row shows: the peer with its
 * contact name, number and avatar, the time of the last entry, the draft, the unread count and a
 * status icon. Subclasses build the last message line from their own entry type.
 */
public abstract class RecentEntry implements Comparable {

    /**
     * View types of the recent rows, used as adapter view types by their ordinals.
     */
    public enum EntryType {
        RECENT_ENTRY_UNKNOWN, RECENT_ENTRY_GENERAL, RECENT_ENTRY_GENERAL_GROUP, RECENT_ENTRY_LOAD_MORE
    }

    protected String logTag = "RecentEntry";
    protected final BaseFragment host;
    /**
     * Group rows have their own layout without the single contact views.
     */
    private final boolean groupEntry;
    protected Entry entry;
    protected URI peer;
    private Contact contact;
    protected Date historyTimestamp;
    protected Date timestamp;
    protected CharSequence messageText;
    protected CharSequence draftText;
    protected int statusIcon;
    protected long unreadCount;

    public RecentEntry(BaseFragment host) {
        this(host, false);
    }

    public RecentEntry(BaseFragment host, boolean groupEntry) {
        this.host = host;
        this.groupEntry = groupEntry;
    }

    public abstract void updateFromEntry(Entry entry, boolean readAvatar);

    public abstract boolean isOlderThan(Entry entry);

    public abstract int getViewType();

    /**
     * Takes the data every row shares from the entry: peer, timestamps and, when asked, the
     * unread count. The contact is looked up again when readAvatar is set or none is known yet.
     */
    protected void bindEntry(Entry entry, boolean readAvatar, boolean readUnreadCount) {
        this.entry = entry;
        if (entry == null) {
            return;
        }
        setPeer(entry.getPeer());
        historyTimestamp = entry.getHistoryTimestamp();
        timestamp = entry.getTimestamp();
        if (readUnreadCount) {
            unreadCount = entry.getUnreadCount();
        }
        if (readAvatar || contact == null) {
            contact = peer != null ? ContactUtils.getContactByUri(peer) : null;
        }
    }

    /**
     * Reads the entry's draft into draftText, with emoticons; an entry without draft clears it.
     */
    protected void updateDraft(Entry entry) {
        String draft = entry != null ? entry.getDraftMessage() : null;
        draftText = TextUtils.isEmpty(draft) ? null
                : EmoticonManager.getInstance().toSpannable(host.getActivity(), draft, R.dimen.emoticon_last_message);
    }

    protected int getDraftIcon() {
        return BaseActivity.getThemeAttributeResourceId(R.attr.iconChatMessage);
    }

    /**
     * Shows the failed icon for a failed transfer when the theme enables it, none otherwise.
     */
    protected void updateStatusIcon(FileTransferInfo info) {
        if (info != null && BaseActivity.getThemeAttributeBoolean(R.attr.show_display_notification_on_chat_list)
                && MessageStateMapper.fileTransferStateOf(info) == MessageStateMapper.MessageState.STATE_FAILED) {
            statusIcon = BaseActivity.getThemeAttributeResourceId(R.attr.iconFailedMessage);
        } else {
            statusIcon = 0;
        }
    }

    /**
     * Fills the views every row shares; subclasses set the last message line first.
     */
    public View bindView(View convertView, LayoutInflater inflater, ViewGroup parent) {
        // Marks the row the last message line now shows, for results that arrive after a rebind.
        View lastMessage = ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message);
        if (lastMessage != null) {
            lastMessage.setTag(R.id.tag_key_list_row_holder, this);
        }
        if (!groupEntry) {
            bindContactName(contact, convertView);
            bindPhoneNumber(contact, convertView);
            bindAvatar(convertView);
        }
        TextView time = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message_time);
        if (time != null) {
            time.setText(historyTimestamp != null ? AppUtils.formatChatTimestamp(historyTimestamp, false) : "");
            time.setCompoundDrawablesWithIntrinsicBounds(statusIcon, 0, 0, 0);
        }
        applyTextStyle(convertView);
        return convertView;
    }

    protected void bindContactName(Contact contact, View root) {
        TextView name = (TextView) ViewCacheUtils.findViewCached(root, R.id.tv_contact_name);
        if (name != null) {
            name.setText(peer == null ? "" : ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(peer)));
        }
    }

    /**
     * The number is shown under the name only when the peer is a known contact, whose name
     * hides it.
     */
    protected void bindPhoneNumber(Contact contact, View root) {
        TextView number = (TextView) ViewCacheUtils.findViewCached(root, R.id.tv_phone_number);
        if (number != null) {
            if (contact != null && peer != null) {
                number.setText(peer.getUsername());
                number.setVisibility(View.VISIBLE);
            } else {
                number.setVisibility(View.GONE);
            }
        }
    }

    protected void bindAvatar(View root) {
        ContactPhotoView photoView = (ContactPhotoView) ViewCacheUtils.findViewCached(root, R.id.iv_contact_picture);
        if (photoView != null && peer != null) {
            AvatarGridBuilder2.AvatarParams params = new AvatarGridBuilder2.AvatarParams()
                    .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                    .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                    .addUris(Collections.singletonList(peer));
            AvatarGridBuilder2.showInView(params, photoView);
        }
    }

    /**
     * Rows with unread entries are highlighted.
     */
    protected void applyTextStyle(View root) {
        if (unreadCount > 0) {
            applyHighlightStyle(root);
        } else {
            applyNormalStyle(root);
        }
    }

    protected void applyHighlightStyle(View root) {
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_contact_name), R.attr.textViewCallNameHighlight);
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message), R.attr.textViewCallLastMessageHighlight);
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message_time), R.attr.textViewChatListLastMessageTimestampHighlight);
    }

    protected void applyNormalStyle(View root) {
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_contact_name), R.attr.textViewChatListName);
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_phone_number), R.attr.textViewChatListContactNumber);
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message), R.attr.textViewChatListLastMessage);
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message_time), R.attr.textViewChatListLastMessageTimestamp);
    }

    /**
     * Applies the text appearance the theme attribute points at; views missing from the layout
     * are skipped.
     */
    protected void setTextStyle(FontTextView view, int themeAttr) {
        if (view == null) {
            return;
        }
        int style = BaseActivity.getThemeAttributeResourceId(themeAttr);
        if (style != 0) {
            view.setTextAppearance(view.getContext(), style);
        }
    }

    /**
     * Opens the conversation with the peer: inside the recent screen when it hosts the list,
     * else in its own activity (the spam folder's conversation for a row of the spam folder).
     */
    public void openChat(FragmentActivity activity, Fragment fromFragment, boolean spamFolder) {
        if (activity == null || peer == null) {
            return;
        }
        if (!spamFolder && fromFragment instanceof RecentFragment) {
            ((RecentFragment) fromFragment).setChatFragment(peer);
        } else {
            activity.startActivity(spamFolder ? IntentCreator.BlockingIntents.createSpamChatIntent(activity, peer)
                    : IntentCreator.ConversationIntents.createStartChatIntent(activity, peer));
        }
    }

    /**
     * Newest first.
     */
    @Override
    public int compareTo(Object another) {
        return compareByDate((RecentEntry) another);
    }

    public int compareByDate(RecentEntry another) {
        if (another.historyTimestamp == null || historyTimestamp == null) {
            return historyTimestamp == another.historyTimestamp ? 0 : historyTimestamp == null ? 1 : -1;
        }
        return another.historyTimestamp.compareTo(historyTimestamp);
    }

    public URI getPeer() {
        return peer;
    }

    public URI getUri() {
        return peer;
    }

    protected void setPeer(URI peer) {
        this.peer = peer;
    }

    public Date getHistoryTimestamp() {
        return historyTimestamp;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String toString() {
        return logTag + "{peer=" + peer + ", historyTimestamp=" + historyTimestamp + ", unreadCount=" + unreadCount + "}";
    }
}
