/*
 * Abstract base for one row of a chat list: it holds an ordered list of Entry objects that share
 * one balloon and binds the view parts those rows have in common. Callers ask
 * isGroupedWithPrevious, compareEntry and insertSorted where a new Entry belongs. They then call
 * the final createView, which delegates to the subclass's createView and createContainer and
 * attaches a per-position click listener. The helpers below set state icons, timestamps, read and
 * sent labels, avatars, selection checkboxes and file-transfer controls, several gated by flags in
 * the "Recent" module settings. recycle drops the held view and hands off to the onRecycled hook.
 */
package com.calmetra.wmc.chats.object;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.chats.ui.GroupChatFragment;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.MaskRelativeLayout;
import com.calmetra.wmc.components.MessageEntryContainer;
import com.calmetra.wmc.components.ProgressWheel;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.social.YoutubeClient;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.SpanUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.AppModuleManager;
import obfuscated.ContactDisplayNames;

/**
 * Subclasses supply the row layout and view type. The entries list is expected to be ordered
 * oldest first by history order, the order insertSorted maintains, so index 0 is the first message
 * of the group.
 */
public abstract class BaseMessageEntry {

    /**
     * Read once when the class loads; later changes to the "chat_balloons_display_time" setting
     * only take effect in a new process. The value is passed to every formatChatTimestamp call
     * below.
     */
    protected static boolean chatBalloonsDisplayTime = AppModuleManager.getInstance().getBoolean("Recent", "chat_balloons_display_time");

    /**
     * Theme flag, also read once at class load, that enables the balloon tinting done in
     * setMessageBackgroundColor.
     */
    protected static boolean groupChatColoredBalloons = BaseActivity.getThemeAttributeBoolean(R.attr.group_chat_colored_balloons);

    /**
     * Log tag
     */
    protected String logTag = "MessageEntry";

    /**
     * Root view built by the last createView call; recycle sets it back to null.
     */
    protected View itemView;
    /**
     * Messages shown in this row, oldest first. It may be null when the one-argument constructor
     * is used, so the count and emptiness checks below guard against null.
     */
    protected List<Entry> entries;
    /**
     * Owning fragment, used for strings, the group chat info and the input form; helpers test it
     * with instanceof GroupChatFragment to tell group rows from single rows.
     */
    protected ChatFragment chatView;

    /**
     * Leaves entries null; getEntryCount then reports 0 and compareEntry reports 1 until a list is
     * supplied.
     */
    public BaseMessageEntry(ChatFragment chatFragment) {
        this.chatView = chatFragment;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list by either side are
     * seen by this row.
     */
    public BaseMessageEntry(ChatFragment chatFragment, List<Entry> entries) {
        this.entries = entries;
        this.chatView = chatFragment;
    }

    public BaseMessageEntry(ChatFragment chatFragment, Entry entry) {
        // A CopyOnWriteArrayList lets the list be read by iterators while entries are inserted or
        // removed, since each write works on a fresh copy.
        this.entries = new CopyOnWriteArrayList<>();
        this.entries.add(entry);
        this.chatView = chatFragment;
    }

    /**
     * @return the entries to display
     */
    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * Get the number of entries (messages) the message entry is holding.
     *
     * @return Number of entries
     */
    public int getEntryCount() {
        // Returns 0 for both a null and an empty list, so callers can use the count as a bound
        // without a null check.
        int entryCount = 0;
        if (entries != null && !entries.isEmpty()) {
            entryCount = entries.size();
        }
        return entryCount;
    }

    /**
     * Remove the {@link Entry} at index position.
     *
     * @param index Index where entry is
     */
    public void removeEntry(int index) {
        // Indexes outside 0..count-1 are ignored instead of throwing; with a null list the count
        // is 0, so every index is ignored.
        int entryCount = getEntryCount();
        if (index >= 0 && index < entryCount) {
            entries.remove(index);
        }
    }

    /**
     * @return true if the new entry should be appended after this one.
     */
    public boolean isGroupedWithPrevious(Entry newEntry) {
        boolean result = false;
        // Nothing groups into an empty row, and a new entry whose text preview
        // YoutubeClient.isYoutubeUrl accepts always starts its own row.
        if (entries != null && !entries.isEmpty() && !YoutubeClient.isYoutubeUrl(newEntry.getTextPreview())) {
            // The comparison is made against index 0, the oldest entry of the group, and its
            // timestamp also sets the one-minute window.
            Entry lastEntry = entries.get(0);
            // The window is 60000 ms. For example, messages stamped 12:00:10 and 12:00:55 are 45 s
            // apart and pass; 12:00:10 and 12:01:30 are 80 s apart and fail.
            boolean btwDates = AppUtils.areDatesWithin(newEntry.getTimestamp(), lastEntry.getTimestamp(), 60000L);
            // Entries of type 8 are group chat messages
            if (newEntry.getType() == Entry.ENTRY_GROUP_CHAT) {
                // Group balloons from the same sender or participant
                result = lastEntry.isIncoming() && newEntry.isIncoming() &&
                        lastEntry.getType() == newEntry.getType() &&
                        newEntry.getPeer().getUsername().equals(lastEntry.getPeer().getUsername()) &&
                        btwDates;
            } else {
                // Group balloons with the same technology
                result = lastEntry.isIncoming() && newEntry.isIncoming() &&
                        lastEntry.getType() == newEntry.getType() &&
                        ((ChatMessageEntry) lastEntry).getData().getTech() == ((ChatMessageEntry) newEntry).getData().getTech() &&
                        btwDates;
            }
            // Second chance for outgoing pairs of the same non-group type within the window: they
            // join only when their mapped delivery state and technology match. The casts below
            // assume both entries are ChatMessageEntry; any other class makes the cast throw.
            if (!result && !lastEntry.isIncoming() && !newEntry.isIncoming() &&
                    lastEntry.getType() == newEntry.getType() && btwDates && newEntry.getType() != Entry.ENTRY_GROUP_CHAT) {
                MessageStateMapper.MessageTech newMessageTech;
                MessageStateMapper.MessageState newMessageState;
                MessageStateMapper.MessageTech lastMessageTech;
                MessageStateMapper.MessageState lastMessageState;
                MessageStateMapper newState, lastState;
                if (newEntry.getType() != Entry.ENTRY_GROUP_CHAT) {
                    ChatMessage messageEntry = ((ChatMessageEntry) newEntry).getData();
                    newState = new MessageStateMapper(messageEntry);
                    ChatMessage lastEntryData = ((ChatMessageEntry) lastEntry).getData();
                    lastState = new MessageStateMapper(lastEntryData);
                } else {
                    GroupChatMessage messageEntry = ((GroupChatMessageEntry) newEntry).getData();
                    newState = new MessageStateMapper(messageEntry);
                    GroupChatMessage lastEntryDataGc = ((GroupChatMessageEntry) lastEntry).getData();
                    lastState = new MessageStateMapper(lastEntryDataGc);
                }
                newMessageState = newState.getState();
                newMessageTech = newState.getTech();
                lastMessageState = lastState.getState();
                lastMessageTech = lastState.getTech();
                // Entries with an unknown tech never group. IM pairs group only when both are
                // STATE_DISPLAYED and xMS pairs only when both are STATE_DELIVERED. For example,
                // two outgoing IM messages 20 s apart that are both displayed return true, but two
                // that are both STATE_SENT return false.
                if (newMessageTech != MessageStateMapper.MessageTech.TECH_NONE &&
                        newMessageState == lastMessageState &&
                        newMessageTech == lastMessageTech &&
                        (newMessageTech != MessageStateMapper.MessageTech.TECH_IM || (newMessageState == MessageStateMapper.MessageState.STATE_DISPLAYED)) &&
                        (newMessageTech != MessageStateMapper.MessageTech.TECH_XMS || (newMessageState == MessageStateMapper.MessageState.STATE_DELIVERED))) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * @param newEntry an {@link Entry}
     * @return <ul>
     * <li>-2 error comparing dates</li>
     * <li>-1 newEntry is before the first entry</li>
     * <li>0 newEntry is between the first and the last entry</li>
     * <li>1 newEntry is after the last entry, or there are no entries</li>
     * </ul>
     */
    public int compareEntry(Entry newEntry) {
        // -2 remains only when neither history order nor timestamp places the entry, and a warning
        // is logged in that case.
        int result = -2;
        if (entries == null || entries.isEmpty()) {
            ReportManagerAPI.error(logTag, "null messages, impossible to compare, return 1");
            result = 1;
        } else {
            Entry first = entries.get(0);
            Entry last = entries.get(entries.size() - 1);
            // When the history order ties with either end, the history timestamps break the tie.
            // Equal timestamps fit none of the strict before or after tests and fall through to
            // the warning.
            if ((newEntry.getHistoryOrder() == first.getHistoryOrder()) ||
                    (newEntry.getHistoryOrder() == last.getHistoryOrder())) {
                if (newEntry.getHistoryTimestamp().after(first.getHistoryTimestamp())
                        && newEntry.getHistoryTimestamp().before(last.getHistoryTimestamp())) {
                    result = 0;
                } else if (newEntry.getHistoryTimestamp().before(first.getHistoryTimestamp())) {
                    result = -1;
                } else if (newEntry.getHistoryTimestamp().after(last.getHistoryTimestamp())) {
                    result = 1;
                } else {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "MessageEntry", "Invalid condition new message=" + newEntry.getHistoryTimestamp() + ";older=" + first.getHistoryTimestamp() + ";newer=" + last.getHistoryTimestamp());
                }
            } else if (newEntry.getHistoryOrder() > first.getHistoryOrder()
                    && newEntry.getHistoryOrder() < last.getHistoryOrder()) {
                // Example with first order 10 and last order 20: a new order of 15 gives 0, 5
                // gives -1 and 25 gives 1.
                result = 0;
            } else if (newEntry.getHistoryOrder() < first.getHistoryOrder()) {
                result = -1;
            } else if (newEntry.getHistoryOrder() > last.getHistoryOrder()) {
                result = 1;
            } else {
                // Reached when the orders of first and last do not bracket the new order in the
                // tested way, for example when first has a higher order than last.
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "MessageEntry", "Invalid condition new message=" + newEntry.getHistoryTimestamp() + ";older=" + first.getHistoryTimestamp() + ";newer=" + last.getHistoryTimestamp());
            }
        }
        return result;
    }

    /**
     * @param entry entry to add
     */
    public void insertSorted(Entry entry) {
        // Walks from the newest entry backwards and counts in i how many entries were skipped, so
        // the insert point is size - i, just after the first older element found.
        ListIterator<Entry> it = entries.listIterator(entries.size());
        int i = 0;
        while (it.hasPrevious()) {
            Entry element = it.previous();
            // An entry is newer if its history order is higher, or if the order is equal and its
            // history timestamp is strictly later. On an exact tie of both it goes before the
            // existing element.
            if (entry.getHistoryOrder() > element.getHistoryOrder()
                    || (entry.getHistoryOrder() == element.getHistoryOrder() &&
                    entry.getHistoryTimestamp().after(element.getHistoryTimestamp()))) {
                // Example with orders [1, 3, 5] and a new 4: 5 is skipped (i = 1), then 3 is
                // older, so it is added at 3 - 1 = 2, giving [1, 3, 4, 5]. The method returns at
                // once, so the iterator is not used after the list changes.
                entries.add(entries.size() - i, entry);
                return;
            }
            i++;
        }
        // No element was older, so the entry becomes the new first entry; this is also the path
        // for an empty list.
        entries.add(0, entry);
    }

    /**
     * Shows the delivery state as compound drawables on tv. Each state sets the left and top
     * drawables from theme attributes and leaves right and bottom empty, and isSMS picks the SMS
     * variants only for delivered and displayed.
     */
    protected void setStateIcon(TextView tv, MessageStateMapper.MessageState state, boolean isSMS) {
        switch (state) {
            case STATE_FAILED: {
                tv.setCompoundDrawablesWithIntrinsicBounds(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewChatErrorIconLeft),
                        BaseActivity.getThemeAttributeResourceId(R.attr.imageViewChatErrorIcon), 0, 0);
                break;
            }
            case STATE_DELIVERED: {
                int icon = isSMS ? R.attr.imageViewSmsDeliveredIcon : R.attr.imageViewChatDeliveredIcon;
                tv.setCompoundDrawablesWithIntrinsicBounds(
                        BaseActivity.getThemeAttributeResourceId(isSMS ? R.attr.imageViewSmsDeliveredIconLeft : R.attr.imageViewChatDeliveredIconLeft),
                        BaseActivity.getThemeAttributeResourceId(icon), 0, 0);
                break;
            }
            case STATE_DISPLAYED: {
                int iconId = isSMS ? R.attr.imageViewSmsReadIcon : R.attr.imageViewChatReadIcon;
                tv.setCompoundDrawablesWithIntrinsicBounds(
                        BaseActivity.getThemeAttributeResourceId(isSMS ? R.attr.imageViewSmsReadIconLeft : R.attr.imageViewChatReadIconLeft),
                        BaseActivity.getThemeAttributeResourceId(iconId), 0, 0);
                break;
            }
            case STATE_PARTIALLY_DELIVERED: {
                tv.setCompoundDrawablesWithIntrinsicBounds(
                        BaseActivity.getThemeAttributeResourceId(R.attr.imageViewChatPartiallyDeliveredIconLeft),
                        BaseActivity.getThemeAttributeResourceId(R.attr.imageViewChatPartiallyDeliveredIcon), 0, 0);
                break;
            }
            case STATE_PARTIALLY_DISPLAYED: {
                tv.setCompoundDrawablesWithIntrinsicBounds(
                        BaseActivity.getThemeAttributeResourceId(R.attr.imageViewChatPartiallyDeliveredIconLeft),
                        BaseActivity.getThemeAttributeResourceId(R.attr.imageViewChatPartiallyDeliveredIcon), 0, 0);
                break;
            }
            case STATE_SENT: {
                tv.setCompoundDrawablesWithIntrinsicBounds(
                        BaseActivity.getThemeAttributeResourceId(R.attr.imageViewChatSentIconLeft),
                        BaseActivity.getThemeAttributeResourceId(R.attr.imageViewChatSentIcon), 0, 0);
                break;
            }
            case STATE_TIMEOUT: {
                // With undelivered-message notifications on, only the timeout icon is shown. With
                // them off, a timed-out message looks the same as STATE_SENT.
                int tvLeftDrawable = 0;
                int tvRightDrawable = 0;
                if (AppPreferences.isUndeliveredMessagesNotification()) {
                    tvLeftDrawable = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewTimeoutIconLeft);
                } else {
                    tvLeftDrawable = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewChatSentIconLeft);
                    tvRightDrawable = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewChatSentIcon);
                }
                tv.setCompoundDrawablesWithIntrinsicBounds(tvLeftDrawable, tvRightDrawable, 0, 0);
                break;
            }
            case STATE_NO_DELIVERY_NOTIFICATIONS: {
                tv.setCompoundDrawablesWithIntrinsicBounds(
                        BaseActivity.getThemeAttributeResourceId(R.attr.chatDeliveryNotificationUnavailableLeft),
                        BaseActivity.getThemeAttributeResourceId(R.attr.chatDeliveryNotificationUnavailable), 0, 0);
                break;
            }
            case STATE_NONE:
            case STATE_SENDING:
            case STATE_PENDING: {
                // The pending animation is loaded only while an activity is current; otherwise the
                // drawables already on tv stay as they were.
                if (BaseActivity.getCurrentActivity() != null) {
                    // The theme drawable is cast to AnimationDrawable, so the attribute must point
                    // at an animation-list. start() is needed because an AnimationDrawable does
                    // not run by itself.
                    AnimationDrawable animation = (AnimationDrawable) CompatUtils.getDrawableCompat(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewPendingAnimationLeft));
                    tv.setCompoundDrawablesWithIntrinsicBounds(animation, null, null, null);
                    if (animation != null) {
                        animation.start();
                    }
                }
                break;
            }
            // Any other state clears every compound drawable, so a recycled view does not keep an
            // earlier icon.
            default: {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            }
        }
    }

    /**
     * The position is captured now, so the listener reports the adapter position the row had when
     * it was bound.
     */
    private MessageEntryContainer.MessageEntryClickListener createContainerClickListener(final ChatFragment chatFragment, final int position) {
        return new ChatItemActionCallback(this, chatFragment, position);
    }

    /**
     * Builds the selection checkbox listener for one row, with the adapter position fixed at bind
     * time.
     */
    private View.OnClickListener createCheckClickListener(final ChatFragment chatFragment, final int position) {
        return new ItemClickListener(this, chatFragment, position);
    }

    /**
     * Binds the multi-select checkbox. Its checked state comes from whether the fragment has
     * selected the adapter item at this position.
     */
    public void bindCheckBox(final ChatFragment chatFragment, View baseView, int position, final ChatAdapter chatAdapter) {
        View checkBoxStubView = baseView.findViewById(R.id.cb_check_message_stub);
        // A stub that is still present means the checkbox has not been inflated yet, and it is
        // inflated only while multi-select is active, so rows never seen in that mode skip the
        // cost.
        if (checkBoxStubView != null) {
            if (chatFragment.isMultiSelectActive()) {
                ViewStub stub = (ViewStub) checkBoxStubView;
                // Once inflated, the stub leaves the view hierarchy. Later binds therefore take
                // the else branch, which can also hide the box when multi-select ends.
                stub.inflate();
                View checkBoxView = ViewCacheUtils.findViewCached(baseView, R.id.cb_check_message);
                if (checkBoxView != null) {
                    CheckBox cb = (CheckBox) checkBoxView;
                    cb.setVisibility(View.VISIBLE);
                    cb.setChecked(chatFragment.isSelected(chatAdapter.getItemAt(position)));
                    cb.setOnClickListener(createCheckClickListener(chatFragment, position));
                }
            }
        } else {
            // The checkbox already exists, so its visibility follows the current multi-select mode
            // and both the checked state and the listener are rebound for this position.
            CheckBox cb = (CheckBox) ViewCacheUtils.findViewCached(baseView, R.id.cb_check_message);
            if (cb != null) {
                cb.setVisibility(chatFragment.isMultiSelectActive() ? View.VISIBLE : View.GONE);
                cb.setChecked(chatFragment.isSelected(chatAdapter.getItemAt(position)));
                cb.setOnClickListener(createCheckClickListener(chatFragment, position));
            }
        }
    }

    /**
     * Subclasses attach this to content that should react to a tap on a specific entry.
     */
    protected View.OnClickListener createEntryClickListener(ChatFragment chatFragment, Entry entry) {
        return new EntryClickListener(this, entry, chatFragment);
    }

    /**
     * Tapping an avatar is handled by ContactClickListener for the given URI.
     */
    private View.OnClickListener createAvatarClickListener(URI uri) {
        return new ContactClickListener(this, uri);
    }

    /**
     * False for a null or empty list; otherwise the direction of the oldest entry decides.
     */
    protected boolean isFirstIncoming() {
        return entries != null && !entries.isEmpty() && entries.get(0).isIncoming();
    }

    /**
     * Subclass hook that inflates or reuses convertView for this row; it is called only through
     * the final createView below.
     */
    protected abstract View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter chatAdapter);

    /**
     * Returns the MessageEntryContainer inside view, or null when the row has none; the result is
     * cast, so it must be that type.
     */
    protected abstract View createContainer(View view);

    /**
     * Date used to place this row in time; subclasses define which timestamp it returns.
     */
    public abstract Date getEntryDate();

    /**
     * Must return a unique value in order to create one view per type
     */
    public abstract int getViewType();

    /**
     * Creates a new view for an item.
     */
    public final View createView(final ChatFragment chatFragment, int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter chatAdapter) {
        // Stored so the row's helpers can reach the current view until recycle clears it.
        itemView = createView(position, convertView, parent, inflater, chatAdapter);
        // When no container is returned, no container click listener is set.
        MessageEntryContainer container = (MessageEntryContainer) createContainer(itemView);
        if (container != null) {
            container.setMessageEntryContainerClickListener(createContainerClickListener(chatFragment, position));
        }
        return itemView;
    }

    /**
     * Builds the header text for a single chat message: an optional colored xMS label, then the
     * formatted time. Returns null when chatMessage is null.
     */
    protected SpannableStringBuilder buildChatMessageHeader(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return null;
        }
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "ChatMessage timestamp MessageId: " + chatMessage.getId() + " HistoryTimestamp: " + chatMessage.getHistoryTimestamp() + " Timestamp: " + chatMessage.getTimestamp());
        SpannableStringBuilder messageTimestamp = new SpannableStringBuilder();
        // The label comes from a theme string, and a blank value (after trim) skips both it and
        // the trailing space.
        if (TechUtils.isXmsFileTech(chatMessage.getTech())) {
            int resourceId = BaseActivity.getThemeAttributeResourceId(R.attr.smsTextIndicator);
            String smsIndicationLabel = chatView.getString(resourceId);
            if (smsIndicationLabel.trim().length() > 0) {
                messageTimestamp.append(smsIndicationLabel);
                messageTimestamp.append(" ");

                // Get the sms accent color
                int smsAccentColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.smsTextHighlight));
                // The color span covers only the label, from 0 to its length, and not the space or
                // the time appended after it.
                messageTimestamp.setSpan(
                        new ForegroundColorSpan(smsAccentColor),
                        0, smsIndicationLabel.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // With "show_sent_at_read_at_single_chat" on, the history timestamp is shown; otherwise
        // the message timestamp is shown.
        messageTimestamp.append(
                AppUtils.formatChatTimestamp(AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_single_chat") ?
                                chatMessage.getHistoryTimestamp() : chatMessage.getTimestamp(),
                        chatBalloonsDisplayTime));
        return messageTimestamp;
    }

    /**
     * Incoming transfers follow the single chat setting to choose between history and message
     * timestamp. Outgoing transfers always show the history timestamp.
     */
    protected CharSequence getTimestampText(FileTransferInfo ftInfo) {
        return ftInfo.isIncoming() ?
                AppUtils.formatChatTimestamp(
                        AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_single_chat") ?
                                ftInfo.getHistoryTimestamp() : ftInfo.getTimestamp(), chatBalloonsDisplayTime) : AppUtils.formatChatTimestamp(ftInfo.getHistoryTimestamp(), chatBalloonsDisplayTime);
    }

    /**
     * True only when the fragment is non-null, its group info is of RCS type, and capability
     * filters report FILE_TRANSFER support; every other case gives false.
     */
    protected boolean isFileTransferAvailable(GroupChatFragment groupChatFragment) {
        boolean isAvailable = false;
        if (groupChatFragment != null) {
            GroupChatInfo gcInfo = groupChatFragment.getGroupChatInfo();
            if (gcInfo != null &&
                    gcInfo.getType() == GroupChatInfo.GroupChatType.GC_TYPE_RCS &&
                    CapabilityFilters.supportsFeature(gcInfo, ServiceFeature.FILE_TRANSFER)) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Falls back to GC_STATE_NONE when the fragment or its group info is null, so callers can
     * compare without null checks.
     */
    protected GroupChatInfo.GroupChatState getGroupChatState(GroupChatFragment groupChatFragment) {
        GroupChatInfo.GroupChatState gCState = GroupChatInfo.GroupChatState.GC_STATE_NONE;
        if (groupChatFragment != null && groupChatFragment.getGroupChatInfo() != null) {
            gCState = groupChatFragment.getGroupChatInfo().getState();
        }
        return gCState;
    }

    /**
     * Decides whether to mark a group message as having no delivery notifications. The fragment is
     * told the outcome through onNotificationUpdate even when nothing is shown.
     */
    protected void setNoDeliveryNotification(final GroupChatFragment groupChatFragment, View view, boolean hasNotification, GroupChatInfo.GroupChatState gCState, boolean isSMS) {
        boolean showNotification;
        final String notificationMode = AppModuleManager.getInstance().getString("Recent", "group_chat_no_delivery_notifications_notification_mode");
        // All five must hold: group connected, a non-empty mode configured, no notification
        // received yet, a fragment present and not an SMS message.
        showNotification = gCState == GroupChatInfo.GroupChatState.GC_STATE_CONNECTED &&
                !TextUtils.isEmpty(notificationMode) &&
                !hasNotification &&
                groupChatFragment != null &&
                !isSMS;

        final TextView tvMessageTime = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_message_time);
        ReportManagerAPI.debug(logTag, "setNoDeliveryNotificationMessage. hasNotifications=" + hasNotification + "; gCState=" + gCState);
        if (groupChatFragment != null) {
            groupChatFragment.onNotificationUpdate(notificationMode, hasNotification, showNotification);
        }
        // Only the BALLOON_ICON mode, compared with the enum name ignoring case, changes the
        // balloon here; any other mode is left to the fragment.
        if (showNotification) {
            // Display no delivery notifications as icon
            if (notificationMode.equalsIgnoreCase(NotificationMode.BALLOON_ICON.toString())) {
                // The long-click listener is cleared first, so a broadcast group or a reused view
                // does not keep a listener from an earlier bind.
                tvMessageTime.setOnLongClickListener(null);
                // Broadcast groups get neither the question-mark icon nor the long-press help.
                if (groupChatFragment.getGroupChatInfo().getType() != GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "FileTransfer NOT available, placing the question mark indicating that no delivery notifications are available");
                    setStateIcon(tvMessageTime, MessageStateMapper.MessageState.STATE_NO_DELIVERY_NOTIFICATIONS, isSMS);
                    tvMessageTime.setOnLongClickListener(new NoDeliveryLongClickListener(this, groupChatFragment));
                }
            }
        }
    }

    /**
     * Shows the avatar for the given URI and makes it open the contact on tap; rows whose layout
     * has no avatar view are left untouched.
     */
    protected void setAvatar(View view, URI avatara) {
        ContactPhotoView ivContactAvatar = (ContactPhotoView) view.findViewById(R.id.iv_contact_avatar);
        if (ivContactAvatar != null) {
            // Both the shape and the fallback style are derived from the same chat_avatar_style
            // flags attribute.
            AvatarGridBuilder2.showInView(
                    new AvatarGridBuilder2.AvatarParams()
                            .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                            .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                            .addUri(avatara), ivContactAvatar);
            ivContactAvatar.setOnClickListener(createAvatarClickListener(avatara));
        }
    }

    /**
     * Tints the balloon only when the theme enables colored group balloons; otherwise the call
     * does nothing.
     */
    protected void setMessageBackgroundColor(View view, int color) {
        if (groupChatColoredBalloons) {
            View llMessageWrapper = ViewCacheUtils.findViewCached(view, R.id.ll_message_wrapper);
            // A MaskRelativeLayout applies the color through its own mask filter; any other
            // wrapper has its background drawable tinted.
            if (llMessageWrapper instanceof MaskRelativeLayout) {
                ((MaskRelativeLayout) llMessageWrapper).setMaskColorFilter(color);
            } else {
                Drawable backgroundDrawable = llMessageWrapper.getBackground();
                if (backgroundDrawable != null) {
                    // mutate() gives this view its own drawable state, so the MULTIPLY filter does
                    // not spread to other balloons sharing the same drawable.
                    backgroundDrawable.mutate();
                    backgroundDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    }

    /**
     * The sender name is shown only in group chats and only when the layout has the name view; it
     * is colored from the theme.
     */
    protected void setContactName(View view, URI participantPeer) {
        TextView tvContactName = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_gc_contact_name);
        if (tvContactName != null && chatView instanceof GroupChatFragment) {
            CharSequence peerDisplayName = getDisplayName(participantPeer);
            tvContactName.setText(SpanUtils.applyColor(peerDisplayName, CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.groupChatContactNameColor))));
            tvContactName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the URI to the group's own participant URI before building the display name, so the
     * name lookup uses the form stored for that participant.
     */
    protected CharSequence getDisplayName(URI participantPeer) {
        participantPeer = resolveParticipantUri(participantPeer);
        return ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(participantPeer));
    }

    /**
     * Outside a group chat, or without group info, the URI is returned unchanged.
     */
    protected URI resolveParticipantUri(URI uri) {
        if (chatView != null && chatView instanceof GroupChatFragment) {
            GroupChatFragment gcFragment = (GroupChatFragment) chatView;
            GroupChatInfo gcInfo = gcFragment.getGroupChatInfo();
            if (gcInfo != null) {
                String id = uri.getUsername();
                // Matches on username only and takes the first participant that matches; with no
                // match the original URI is kept.
                for (GroupChatParticipant participant : gcInfo.getParticipants()) {
                    URI participantUri = participant.getUri();
                    if (id.equals(participantUri.getUsername())) {
                        uri = participantUri;
                        break;
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Shows a read-status line for a displayed non-xMS message. position is an index into this
     * row's entries, used to look at the following message.
     */
    protected void setReadStatus(Context context, ChatMessage chatMessage, int position, View readView) {
        if (context == null) {
            ReportManagerAPI.error(logTag, "null context, impossible to set sent status");
        } else if (chatMessage == null) {
            ReportManagerAPI.error(logTag, "null chat message, impossible to set sent status");
        } else if (readView == null) {
            ReportManagerAPI.error(logTag, "null sent view, impossible to set sent status");
        } else if (AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_single_chat") && readView instanceof TextView) {
            TextView tvReadView = (TextView) readView;
            if (chatMessage.getState() == ChatMessage.State.STATE_DISPLAYED && chatMessage.getTech() != ChatMessage.Tech.TECH_XMS) {
                ChatMessage nextMessage = null;
                // The last entry of the row has no following message, so it always qualifies to
                // show the read line.
                if (position < entries.size() - 1) {
                    nextMessage = ((ChatMessageEntry) entries.get(position + 1)).getData();
                }
                // Only the last message of a run of displayed messages is given the read time.
                // When the following one is also displayed, this view is left as it is.
                if (nextMessage == null || nextMessage.getState() != ChatMessage.State.STATE_DISPLAYED) {
                    tvReadView.setVisibility(View.VISIBLE);
                    long millisBetween = AppUtils.millisBetween(chatMessage.getStateTimestamp(), chatMessage.getTimestamp());
                    long readAtDelta = AppModuleManager.getInstance().getLong("Recent", "read_at_delta");
                    // The read time is shown only when the gap from millisBetween is larger than
                    // read_at_delta. For example, with a delta of 5000 ms, a gap of 8000 ms shows
                    // the read-status string, a comma and the formatted state time, and a gap of
                    // 3000 ms hides it.
                    if (millisBetween > readAtDelta) {
                        tvReadView.setText(context.getString(R.string.chat_message_read_status) + ", " + AppUtils.formatTime(chatMessage.getStateTimestamp()));
                    } else {
                        tvReadView.setVisibility(View.GONE);
                        tvReadView.setText("");
                    }
                }
            } else {
                tvReadView.setVisibility(View.GONE);
                tvReadView.setText("");
            }
        }
    }

    /**
     * File-transfer version of setReadStatus. It has no look at neighbors, so each displayed
     * non-xMS transfer whose gap is over read_at_delta shows its own read time.
     */
    protected void setFileTransferReadStatus(Context context, FileTransferInfo ftInfo, View readView) {
        if (context == null) {
            ReportManagerAPI.error(logTag, "null context, impossible to set sent status");
        } else if (ftInfo == null) {
            ReportManagerAPI.error(logTag, "null file transfer info, impossible to set sent status");
        } else if (readView == null) {
            ReportManagerAPI.error(logTag, "null sent view, impossible to set sent status");
        } else if (AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_single_chat") && readView instanceof TextView) {
            TextView tvReadView = (TextView) readView;
            // The view is hidden and its text cleared for every other state or tech, so a reused
            // row shows no earlier read line.
            if (ftInfo.getState() == FileTransferInfo.State.FT_STATE_DISPLAYED && ftInfo.getTech() != FileTransferInfo.Tech.FT_TECH_XMS) {
                long millisBetween = AppUtils.millisBetween(ftInfo.getStateTimestamp(), ftInfo.getTimestamp());
                long readAtDelta = AppModuleManager.getInstance().getLong("Recent", "read_at_delta");
                if (millisBetween > readAtDelta) {
                    tvReadView.setVisibility(View.VISIBLE);
                    tvReadView.setText(context.getString(R.string.chat_message_read_status) + ", " + AppUtils.formatTime(ftInfo.getStateTimestamp()));
                } else {
                    tvReadView.setVisibility(View.GONE);
                    tvReadView.setText("");
                }
            } else {
                tvReadView.setVisibility(View.GONE);
                tvReadView.setText("");
            }
        }
    }

    /**
     * Shows the given timestamp as a "sent at" line when hasSentDelay finds a delay; otherwise
     * hides and clears it. Null inputs are only logged.
     */
    protected void setSentTime(Context context, ChatMessage chatMessage, Date timestamp, View sentView) {
        if (context == null) {
            ReportManagerAPI.error(logTag, "null context, impossible to set sent status");
        } else if (chatMessage == null) {
            ReportManagerAPI.error(logTag, "null chat message, impossible to set sent status");
        } else if (timestamp == null) {
            ReportManagerAPI.error(logTag, "null timestamp, impossible to set sent status");
        } else if (sentView == null) {
            ReportManagerAPI.error(logTag, "null sent view, impossible to set sent status");
        } else if (AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_single_chat") && sentView instanceof TextView) {
            TextView tvReadView = (TextView) sentView;
            // The view is driven by the delay test, while the text shown is the timestamp argument
            // and not a value taken from chatMessage.
            if (hasSentDelay(chatMessage)) {
                tvReadView.setVisibility(View.VISIBLE);
                tvReadView.setText(AppUtils.formatChatMessageTimestamp(timestamp));
            } else {
                tvReadView.setVisibility(View.GONE);
                tvReadView.setText("");
            }
        }
    }

    /**
     * File-transfer version of setSentTime, showing the transfer's own timestamp when
     * hasFileTransferSentDelay is true.
     */
    protected void setFileTransferSentTime(FileTransferInfo ftInfo, View sentView) {
        if (ftInfo == null) {
            ReportManagerAPI.error(logTag, "null file transfer info, impossible to set sent status");
        } else if (ftInfo.getTimestamp() == null) {
            ReportManagerAPI.error(logTag, "null timestamp, impossible to set sent status");
        } else if (sentView == null) {
            ReportManagerAPI.error(logTag, "null sent view, impossible to set sent status");
        } else if (AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_single_chat") && sentView instanceof TextView) {
            TextView tvReadView = (TextView) sentView;
            if (hasFileTransferSentDelay(ftInfo)) {
                tvReadView.setVisibility(View.VISIBLE);
                tvReadView.setText(AppUtils.formatChatMessageTimestamp(ftInfo.getTimestamp()));
            } else {
                tvReadView.setVisibility(View.GONE);
                tvReadView.setText("");
            }
        }
    }

    /**
     * Group message delay test. Only IM messages are checked, so every other tech gives false.
     */
    protected boolean hasGroupSentDelay(GroupChatMessage chatMessage) {
        boolean hasDelay = false;
        if (chatMessage == null) {
            ReportManagerAPI.error(logTag, "null chat message, impossible to check sent at delta time");
        } else if (chatMessage.getTech() == ChatMessage.Tech.TECH_IM) {
            long millisBetween = AppUtils.millisBetween(chatMessage.getHistoryTimestamp(), chatMessage.getTimestamp());
            long readAtDelta = AppModuleManager.getInstance().getLong("Recent", "sent_at_delta");
            if (millisBetween > readAtDelta) {
                // Both tests must pass: the gap is larger than sent_at_delta, and the message
                // timestamp is strictly earlier than the history timestamp.
                hasDelay = chatMessage.getTimestamp().compareTo(chatMessage.getHistoryTimestamp()) < 0;
            }
        }
        return hasDelay;
    }

    /**
     * Single chat version of the delay test, which also accepts TECH_XMSoIP besides TECH_IM.
     */
    protected boolean hasSentDelay(ChatMessage chatMessage) {
        boolean hasDelay = false;
        if (chatMessage == null) {
            ReportManagerAPI.error(logTag, "null chat message, impossible to check sent at delta time");
        } else if (chatMessage.getTech() == ChatMessage.Tech.TECH_IM || chatMessage.getTech() == ChatMessage.Tech.TECH_XMSoIP) {
            long millisBetween = AppUtils.millisBetween(chatMessage.getHistoryTimestamp(), chatMessage.getTimestamp());
            long readAtDelta = AppModuleManager.getInstance().getLong("Recent", "sent_at_delta");
            if (millisBetween > readAtDelta) {
                // Example: timestamp 10:00:00 and history timestamp 10:00:30 give a gap of 30000
                // ms. With sent_at_delta at 10000 ms this returns true; with 60000 ms it returns
                // false.
                hasDelay = chatMessage.getTimestamp().compareTo(chatMessage.getHistoryTimestamp()) < 0;
            }
        }
        return hasDelay;
    }

    /**
     * Transfer delay test using the same gap and order rules; every tech except FT_TECH_XMS is
     * checked.
     */
    protected boolean hasFileTransferSentDelay(FileTransferInfo ftInfo) {
        boolean hasDelay = false;
        if (ftInfo == null) {
            ReportManagerAPI.error(logTag, "null file transfer info, impossible to check sent at delta time");
        } else if (ftInfo.getTech() != FileTransferInfo.Tech.FT_TECH_XMS) {
            long millisBetween = AppUtils.millisBetween(ftInfo.getHistoryTimestamp(), ftInfo.getTimestamp());
            long readAtDelta = AppModuleManager.getInstance().getLong("Recent", "sent_at_delta");
            if (millisBetween > readAtDelta) {
                hasDelay = ftInfo.getTimestamp().compareTo(ftInfo.getHistoryTimestamp()) < 0;
            }
        }
        return hasDelay;
    }

    /**
     * @return the date of the first entry: its history timestamp when the single chat
     * sent/read setting is on, else its timestamp; null if there are no entries
     */
    protected Date getDisplayDate() {
        if (getEntries() != null && !getEntries().isEmpty()) {
            if (AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_single_chat")) {
                return getEntries().get(0).getHistoryTimestamp();
            }
            return getEntries().get(0).getTimestamp();
        }
        return null;
    }

    /**
     * Chooses the status line under a transfer. status stays 0 for any state other than the two
     * cancellation states.
     */
    protected void setFileTransferStatusText(View view, FileTransferInfo ftInfo) {
        int status = 0;
        switch (ftInfo.getState()) {
            case FT_STATE_CANCELLED_REMOTELY: {
                if (ftInfo.getTransferredSize() > 0) {
                    status = ftInfo.isIncoming() ? R.string.ft_state_cancelled_remotely_incoming : R.string.ft_state_cancelled_remotely_outgoing;
                } else {
                    // A remote cancel before any bytes arrived is reported as a rejection, with
                    // separate strings for incoming and outgoing.
                    status = R.string.ft_state_rejected_incoming;
                    if (!ftInfo.isIncoming()) {
                        status = R.string.ft_state_rejected_outgoing;
                    }
                }
                break;
            }
            case FT_STATE_CANCELLED_LOCALLY: {
                if (ftInfo.getTransferredSize() > 0) {
                    status = ftInfo.isIncoming() ? R.string.ft_state_cancelled_locally_incoming :
                            R.string.ft_state_cancelled_locally_outgoing;
                } else {
                    // A local cancel with nothing transferred reads as a rejection for incoming
                    // transfers, but outgoing ones keep the cancelled-locally text.
                    status = ftInfo.isIncoming() ? R.string.ft_state_rejected_incoming : R.string.ft_state_cancelled_locally_outgoing;
                }
                break;
            }
        }
        TextView tvFileTransferMessage = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_file_transfer_message);
        // A cancellation message always wins. Otherwise an incoming file that checkFileSizeLimit
        // rates BIG under the IM limits shows its formatted size, and in every other case the line
        // is hidden.
        if (status != 0) {
            tvFileTransferMessage.setVisibility(View.VISIBLE);
            tvFileTransferMessage.setText(status);
        } else if (ftInfo.isIncoming() && FileTransferUtils.checkFileSizeLimit(ftInfo.getFileSize(), ChatMessage.Tech.TECH_IM) == FileTransferUtils.FileSizeStatus.BIG) {
            String formatedFileSize = AppUtils.formatFileSize(ftInfo.getFileSize());
            tvFileTransferMessage.setVisibility(View.VISIBLE);
            tvFileTransferMessage.setText(formatedFileSize);
        } else {
            tvFileTransferMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the resume button and returns whether it ended up visible; false covers both the
     * hidden case and a layout without the button.
     */
    protected boolean setResumeButton(View itemView, FileTransferInfo fileTransferInfo, int position) {
        boolean isResumeVisible = false;
        // Hidden when the group chat is closed, for incoming transfers that are not HTTP, and when
        // the peer is blocked.
        if (isGroupChatClosed() || (fileTransferInfo.isIncoming() && fileTransferInfo.getTech() != FileTransferInfo.Tech.FT_TECH_HTTP) || BlackListManager.getInstance().isBlocked(fileTransferInfo.getPeer())) {
            hideResumeButton(itemView);
        } else {
            View resume;
            ViewStub resumeButtonStub = (ViewStub) (itemView).findViewById(R.id.bt_file_transfer_resume_stub);
            // The first bind inflates the stub; after that the stub is gone and the inflated
            // button is found through the view cache.
            if (resumeButtonStub != null) {
                resume = resumeButtonStub.inflate();
            } else {
                resume = ViewCacheUtils.findViewCached(itemView, R.id.bt_file_transfer_resume);
            }
            if (resume != null) {
                isResumeVisible = true;
                resume.setVisibility(View.VISIBLE);
                resume.setOnClickListener(new FileTransferResumeClickListener(this, fileTransferInfo, position));
            }
        }
        return isResumeVisible;
    }

    protected void hideResumeButton(View itemView) {
        View resume = ViewCacheUtils.findViewCached(itemView, R.id.bt_file_transfer_resume);
        if (resume != null) {
            resume.setVisibility(View.GONE);
            resume.setOnClickListener(null);
        }
    }

    /**
     * Shows the accept button unless the group chat is closed. It returns true in every other
     * case, since no null check is made on the button.
     */
    protected boolean setAcceptButton(View itemView, FileTransferInfo fileTransferInfo) {
        boolean isAcceptVisible = false;
        if (isGroupChatClosed()) {
            hideAcceptButton(itemView);
        } else {
            View acceptButton;
            ViewStub acceptButtonStub = (ViewStub) (itemView).findViewById(R.id.bt_file_transfer_accept_stub);
            if (acceptButtonStub != null) {
                acceptButton = acceptButtonStub.inflate();
            } else {
                acceptButton = ViewCacheUtils.findViewCached(itemView, R.id.bt_file_transfer_accept);
            }
            // The listener is given itemView, so it can act on this row's other controls.
            isAcceptVisible = true;
            acceptButton.setVisibility(View.VISIBLE);
            acceptButton.setOnClickListener(new AcceptClickListener(this, itemView, fileTransferInfo));
        }
        return isAcceptVisible;
    }

    protected void hideAcceptButton(View itemView) {
        View accept = ViewCacheUtils.findViewCached(itemView, R.id.bt_file_transfer_accept);
        if (accept != null) {
            accept.setVisibility(View.GONE);
            accept.setOnClickListener(null);
        }
    }

    /**
     * Shows the cancel button and wires it to TerminateClickListener; the layout must contain
     * bt_file_transfer_cancel.
     */
    protected void setCancelButton(View itemView, FileTransferInfo fileTransferInfo) {
        View cancel = ViewCacheUtils.findViewCached(itemView, R.id.bt_file_transfer_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new TerminateClickListener(this, itemView, fileTransferInfo));
    }

    protected void hideCancelButton(View itemView) {
        View cancel = ViewCacheUtils.findViewCached(itemView, R.id.bt_file_transfer_cancel);
        if (cancel != null) {
            cancel.setVisibility(View.GONE);
            cancel.setOnClickListener(null);
        }
    }

    protected void showProgressBar(View itemView) {
        // ViewStub to lazy initialize progress bar.
        View pb;
        ViewStub progressBarStub = (ViewStub) (itemView).findViewById(R.id.pb_file_transfer_pending_transfer_bar_stub);
        // The stub is inflated on first use only; later calls reuse the inflated bar.
        if (progressBarStub != null) {
            pb = progressBarStub.inflate();
        } else {
            pb = ViewCacheUtils.findViewCached(itemView, R.id.pb_file_transfer_pending_transfer_bar);
        }
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressBar(View itemView) {
        View progressbar = ViewCacheUtils.findViewCached(itemView, R.id.pb_file_transfer_pending_transfer_bar);
        if (progressbar != null) {
            progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * A progress of 0 shows the pending bar and hides the wheel. Any other value hides the bar and
     * shows the wheel.
     */
    protected void setProgress(View itemView, int progress) {
        if (progress == 0) {
            showProgressBar(itemView);
            hideProgressWheel(itemView);
        } else {
            hideProgressBar(itemView);
            ViewStub progressbarStub = (ViewStub) (itemView).findViewById(R.id.pb_ft_progressbar_stub);
            // The wheel comes either from inflating its stub on first use or from the view cache
            // afterwards.
            ProgressWheel pbFtProgressBar = (ProgressWheel) (progressbarStub != null ? progressbarStub.inflate() : ViewCacheUtils.findViewCached(itemView, R.id.pb_ft_progressbar));
            if (pbFtProgressBar != null) {
                pbFtProgressBar.setIndeterminate(false);
                // The value is read against a maximum of 100, so 40 draws the wheel at 40 percent.
                pbFtProgressBar.setProgress(progress, 100);
                pbFtProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideProgressWheel(View itemView) {
        View progressWheel = ViewCacheUtils.findViewCached(itemView, R.id.pb_ft_progressbar);
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Always false for single chats; true only when the group info reports GC_STATE_CLOSED.
     */
    protected boolean isGroupChatClosed() {
        return chatView instanceof GroupChatFragment &&
                (getGroupChatState((GroupChatFragment) chatView) == GroupChatInfo.GroupChatState.GC_STATE_CLOSED);
    }

    /**
     * @return the date of the first entry: its history timestamp when the group chat
     * sent/read setting is on, else its timestamp; null if there are no entries
     */
    public Date getGroupDisplayDate() {
        if (getEntries() != null && !getEntries().isEmpty()) {
            if (AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_group_chat")) {
                return getEntries().get(0).getHistoryTimestamp();
            }
            return getEntries().get(0).getTimestamp();
        }
        return null;
    }

    /**
     * Only collapses the fragment's input form; no list or adapter refresh is done here.
     */
    protected void refreshChatView() {
        chatView.collapseInputForm();
    }

    /**
     * Releases the view held by this entry and notifies {@link #onRecycled(boolean)}.
     */
    public final void recycle(boolean recreateView) {
        this.itemView = null;
        onRecycled(recreateView);
    }

    /**
     * Hook for subclasses, called when this entry is recycled.
     */
    protected void onRecycled(boolean recreateView) {

    }

    /**
     * Row kinds; most come as INCOMING and OUTGOING pairs, with separators, typing, load-more,
     * participant and unknown standing alone.
     */
    public enum EntryType {
        MESSAGE_ENTRY_CALL_INCOMING,
        MESSAGE_ENTRY_CALL_OUTGOING,
        MESSAGE_ENTRY_CHAT_SINGLE_INCOMING,
        MESSAGE_ENTRY_CHAT_SINGLE_OUTGOING,
        MESSAGE_ENTRY_CHAT_GROUP_INCOMING,
        MESSAGE_ENTRY_CHAT_GROUP_OUTGOING,
        MESSAGE_ENTRY_AUDIO_INCOMING,
        MESSAGE_ENTRY_AUDIO_OUTGOING,
        MESSAGE_ENTRY_FILE_TRANSFER_INCOMING,
        MESSAGE_ENTRY_FILE_TRANSFER_OUTGOING,
        MESSAGE_ENTRY_MMS_INCOMING,
        MESSAGE_ENTRY_MMS_OUTGOING,
        MESSAGE_ENTRY_LOCATION_INCOMING,
        MESSAGE_ENTRY_LOCATION_OUTGOING,
        MESSAGE_ENTRY_VCARD_INCOMING,
        MESSAGE_ENTRY_VCARD_OUTGOING,
        MESSAGE_ENTRY_SEPARATOR,
        MESSAGE_ENTRY_UNREAD_SEPARATOR,
        MESSAGE_ENTRY_IS_TYPING,
        MESSAGE_ENTRY_LOAD_MORE,
        MESSAGE_ENTRY_PARTICIPANT,

        MESSAGE_ENTRY_GROUP_FILE_TRANSFER_INCOMING,
        MESSAGE_ENTRY_GROUP_FILE_TRANSFER_OUTGOING,
        MESSAGE_ENTRY_GROUP_MMS_INCOMING,
        MESSAGE_ENTRY_GROUP_MMS_OUTGOING,

        MESSAGE_ENTRY_GROUP_AUDIO_INCOMING,
        MESSAGE_ENTRY_GROUP_AUDIO_OUTGOING,
        MESSAGE_ENTRY_GROUP_FILE_TRANSFER_STICKER_INCOMING,
        MESSAGE_ENTRY_GROUP_FILE_TRANSFER_STICKER_OUTGOING,
        MESSAGE_ENTRY_IMAGE_SHARE_INCOMING,
        MESSAGE_ENTRY_IMAGE_SHARE_OUTGOING,
        MESSAGE_ENTRY_FILE_TRANSFER_STICKER_INCOMING,
        MESSAGE_ENTRY_FILE_TRANSFER_STICKER_OUTGOING,
        MESSAGE_ENTRY_VIDEO_SHARE_INCOMING,
        MESSAGE_ENTRY_VIDEO_SHARE_OUTGOING,
        MESSAGE_ENTRY_GROUP_LOCATION_INCOMING,
        MESSAGE_ENTRY_GROUP_LOCATION_OUTGOING,

        MESSAGE_ENTRY_UNKNOWN,
        MESSAGE_ENTRY_GROUP_VCARD_INCOMING,
        MESSAGE_ENTRY_GROUP_VCARD_OUTGOING,
        MESSAGE_ENTRY_FILE_TRANSFER_YOUTUBE_INCOMING,
        MESSAGE_ENTRY_FILE_TRANSFER_YOUTUBE_OUTGOING,
        MESSAGE_ENTRY_GROUP_FILE_TRANSFER_YOUTUBE_INCOMING,
        MESSAGE_ENTRY_GROUP_FILE_TRANSFER_YOUTUBE_OUTGOING
    }

    /**
     * setNoDeliveryNotification compares the configured mode string against these names ignoring
     * case; only BALLOON_ICON changes the balloon there.
     */
    public enum NotificationMode {
        BALLOON_ICON,
        NOTIFICATION_BAR,
    }

    /**
     * Two rows are equal when they are the same class with equal logTag and equal entries lists;
     * chatView and itemView are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseMessageEntry messageEntry = (BaseMessageEntry) o;
        // List equality compares the entries pairwise in order, so the same messages in a
        // different order are not equal.
        return (logTag != null ? logTag.equals(messageEntry.logTag) : messageEntry.logTag == null) &&
                (entries != null ? entries.equals(messageEntry.entries) : messageEntry.entries == null);

    }

    /**
     * Built from the same two fields as equals, so equal rows always hash alike.
     */
    @Override
    public int hashCode() {
        int result = logTag != null ? logTag.hashCode() : 0;
        result = 31 * result + (entries != null ? entries.hashCode() : 0);
        return result;
    }
}
