/*
 * Turns one call history entry into a row of the recent list, on top of the inherited RecentEntry
 * behaviour. Construction and updateFromEntry bind the entry, keep it as a CallEntry and work out
 * the row text from the call's direction and media. bindView then writes that text and a direction
 * icon into the last-message view before handing off to the inherited bindView. The styling
 * methods give a highlighted look to missed calls not yet displayed, and markDisplayed clears that
 * state on the call side and cancels the matching notification.
 */
package obfuscated;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.notifications.StatusNotificationCallManager;
import com.calmetra.wmc.utils.ViewCacheUtils;

/**
 * This class represents a RecentEntry call item from the recent entry list
 */
public class RecentCallEntryItem extends RecentEntry {

    /**
     * Set on each updateFromEntry by casting the bound entry. The null checks below cover a null
     * entry.
     */
    private CallEntry callEntry;

    /**
     * logTag is set before the first updateFromEntry, so any logging during that first bind uses
     * this class's tag.
     */
    public RecentCallEntryItem(BaseFragment hostFragment, Entry newRecentCall) {
        super(hostFragment);
        this.logTag = "RecentEntryCall";
        updateFromEntry(newRecentCall, true);
    }

    @Override
    public void updateFromEntry(Entry entry, boolean readAvatar) {
        // The inherited binding runs before the cast. An entry that is not a CallEntry throws
        // ClassCastException here, after the inherited state has already been updated.
        super.bindEntry(entry, readAvatar, true);
        callEntry = (CallEntry) entry;
        // The text is rebuilt on every update, so the row follows changes in the missed, incoming
        // and video flags.
        updateLastMessageText();
    }

    @Override
    public View bindView(View convertView, LayoutInflater inflater, ViewGroup parent) {

        // A recycled row view is reused as is and only a null one is inflated. attachToRoot is
        // false, so the parent list adds the view itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recent_entry_general_item, parent, false);
        }

        TextView textView = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message);

        // Rebuilds the text lazily if it is still empty. If callEntry is null it stays empty and
        // an empty text is set.
        if (TextUtils.isEmpty(messageText)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "(getView) text is null!");
            updateLastMessageText();
        }

        textView.setText(messageText);

        // A result of 0 leaves the background alone, so a recycled view keeps its previous
        // background and only a warning is logged.
        int iconResource = getCallIconResource(callEntry);
        if (iconResource != 0) {
            textView.setBackgroundResource(iconResource);
        } else {
            ReportManagerAPI.warn(logTag, "invalid resource");
        }

        // The row-specific parts are written before the same view goes to the inherited bindView,
        // whose result is returned.
        return super.bindView(convertView, inflater, parent);
    }

    @Override
    public boolean isOlderThan(Entry another) {
        // True only when this entry's history timestamp sorts strictly before the other's. Equal
        // timestamps give false.
        return historyTimestamp.compareTo(another.getHistoryTimestamp()) < 0;
    }

    /**
     * Returns the icon resource id for call entry status icon in list
     *
     * @return A resource id, or 0 when the entry is null
     */
    private int getCallIconResource(CallEntry callEntry) {
        int iconId = 0;
        if (callEntry == null) {
            ReportManagerAPI.warn(logTag, "null entry call, returning 0 resource");
            return iconId;
        }
        // Missed is tested before incoming, so a missed incoming call gets the missed icon.
        // Anything that is neither missed nor incoming gets the outgoing icon, resolved from the
        // current theme.
        if (this.callEntry.isMissed()) {
            iconId = BaseActivity.getThemeAttributeResourceId(R.attr.iconCallMissedMessage);
        } else if (this.callEntry.isIncoming()) {
            iconId = BaseActivity.getThemeAttributeResourceId(R.attr.iconCallIncomingMessage);
        } else {
            iconId = BaseActivity.getThemeAttributeResourceId(R.attr.iconCallOutgoingMessage);
        }
        return iconId;
    }

    /**
     * Marks the call as displayed through CallAPI, then cancels the missed-call or conference
     * notification keyed by the hash code of the call's peer. callEntry must be non-null here.
     */
    public void markDisplayed() {
        CallAPI.setCallDisplayed(callEntry.getId());
        StatusNotificationCallManager.cancelNotificationByStateAndId(callEntry.getPeer().hashCode(), StatusNotificationCallManager.CallNotificationState.MISSED_CALL_OR_CONFERENCE);
    }

    public boolean isNewIncomingCall() {
        // A null entry gives false.
        return callEntry != null && callEntry.isIncoming() && !callEntry.isDisplayed();
    }

    public boolean hasVideo() {
        // Reads the video flag of the call data. callEntry must be set.
        return callEntry.getData().getHasVideo();
    }

    public CallEntry getCallEntry() {
        return callEntry;
    }

    /**
     * Update the last message text
     */
    private void updateLastMessageText() {
        // Without a call entry, messageText keeps its previous value.
        if (callEntry == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, logTag, "Call entry is null!");
            return;
        }

        // Chooses one of six text pairs: missed first, then incoming, otherwise outgoing, each
        // split into video or voice. Each pair uses the complete string when the resources define
        // it as non-empty. Otherwise it joins the short string, a space and the service label.
        // Example: a missed video call with an empty call_missed_call_video_full gives
        // call_missed_call_video + " " + the IP_VIDEO_CALL label.
        if (callEntry.isMissed()) {
            if (hasVideo()) {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.call_missed_call_video_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_missed_call_video_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_missed_call_video) + " "
                            + ServiceFeature.IP_VIDEO_CALL.getLabel(true));
                }
            } else {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.call_missed_call_voice_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_missed_call_voice_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_missed_call_voice) + " "
                            + ServiceFeature.IP_VOICE_CALL.getLabel(true));
                }
            }
        } else if (callEntry.isIncoming()) {
            if (hasVideo()) {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.call_incoming_call_video_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_incoming_call_video_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_incoming_call_video) + " "
                            + ServiceFeature.IP_VIDEO_CALL.getLabel(true));
                }
            } else {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.call_incoming_call_voice_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_incoming_call_voice_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_incoming_call_voice) + " "
                            + ServiceFeature.IP_VOICE_CALL.getLabel(true));
                }
            }
        } else {
            if (hasVideo()) {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.call_outgoing_call_video_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_outgoing_call_video_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_outgoing_call_video) + " "
                            + ServiceFeature.IP_VIDEO_CALL.getLabel(true));
                }
            } else {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.call_outgoing_call_voice_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_outgoing_call_voice_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.call_outgoing_call_voice) + " "
                            + ServiceFeature.IP_VOICE_CALL.getLabel(true));
                }
            }
        }
    }

    @Override
    public void applyTextStyle(View root) {
        // The highlight is applied only while the call is missed and not yet displayed. Every
        // other case, including a null entry, gets the normal style.
        if (callEntry != null && callEntry.isMissed() && !callEntry.isDisplayed()) {
            applyHighlightStyle(root);
        } else {
            applyNormalStyle(root);
        }
    }

    @Override
    public void applyHighlightStyle(View root) {
        // Each of the four text views is looked up through the view cache and given its call
        // highlight style.
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_contact_name), R.attr.textViewCallNameHighlight);
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message), R.attr.textViewCallLastMessageHighlight);
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_phone_number), R.attr.textViewCallContactNumberHighlight);
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message_time), R.attr.textViewCallLastMessageTimestampHighlight);
    }

    @Override
    public void applyNormalStyle(View root) {
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_contact_name), R.attr.textViewChatListName);
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_phone_number), R.attr.textViewChatListContactNumber);
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message_time), R.attr.textViewChatListLastMessageTimestamp);
        // A missed call keeps the missed style on its last-message line even after it has been
        // displayed. The other three views use the chat list styles.
        if (callEntry != null && callEntry.isMissed()) {
            setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message), R.attr.textViewMissedCallLastMessageHighlight);
        } else {
            setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message), R.attr.textViewChatListLastMessage);
        }
    }

    @Override
    public int getViewType() {
        // Same view type as the chat, conference and draft items, matching the
        // recent_entry_general_item layout they all inflate.
        return EntryType.RECENT_ENTRY_GENERAL.ordinal();
    }

}
