/*
 * Turns a conference call list entry into a row of the recent list. updateFromEntry binds the
 * entry, keeps it as a CallListEntry and works out the row text from direction and media, and
 * bindView writes that text and a direction icon. The inherited binding hooks are overridden so
 * that the name line shows a conference label and the number line lists the participants. The
 * picture shows a grid of participant avatars, or a default conference avatar when there are none.
 * Highlight and normal styling follow the same missed and displayed rules as single call rows.
 */
package obfuscated;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallListEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.List;

/**
 * This class represents a RecentEntry conference item from the recent entry list
 */
public class RecentConferenceEntryItem extends RecentEntry {

    /**
     * Set on each updateFromEntry by casting the bound entry. Every binding and styling method
     * here reads it.
     */
    private CallListEntry callListEntry;

    public RecentConferenceEntryItem(BaseFragment hostFragment, Entry newRecentCall) {
        super(hostFragment);
        // logTag is assigned before the first updateFromEntry, so its logging uses this tag.
        this.logTag = "RecentEntryConference";
        updateFromEntry(newRecentCall, true);
    }

    @Override
    public void updateFromEntry(Entry entry, boolean readAvatar) {
        // The inherited bind runs before the cast, so an entry that is not a CallListEntry throws
        // ClassCastException after that state has been updated.
        super.bindEntry(entry, readAvatar, true);
        callListEntry = (CallListEntry) entry;
        // Recomputed on each update so the text follows the current missed, incoming and video
        // flags.
        updateLastMessageText();
    }

    @Override
    public View bindView(View convertView, LayoutInflater inflater, ViewGroup parent) {
        // Only a null view is inflated. A recycled one is rebound in place.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recent_entry_general_item, parent, false);
        }

        TextView textView = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message);

        // Rebuilds the text lazily when it is empty. With a null entry it stays empty, and an
        // empty text is set.
        if (TextUtils.isEmpty(messageText)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "(getView) text is null!");
            updateLastMessageText();
        }

        textView.setText(messageText);
        // A result of 0 leaves the background untouched, so a recycled view keeps whatever
        // background it had.
        int iconResource = getCallIconResource(callListEntry);
        if (iconResource != 0) {
            textView.setBackgroundResource(iconResource);
        } else {
            ReportManagerAPI.warn(logTag, "invalid resource");
        }

        // Row-specific values are written before the same view goes to the inherited bindView.
        return super.bindView(convertView, inflater, parent);
    }

    @Override
    protected void bindContactName(Contact contact, View root) {
        // The contact argument is ignored. The name line always shows one of two conference
        // labels, chosen by the entry's video flag.
        TextView contactNameTextView = (TextView) ViewCacheUtils.findViewCached(root, R.id.tv_contact_name);

        if (contactNameTextView != null) {
            if(callListEntry.getData().getHasVideo()){
                contactNameTextView.setText(R.string.conference_call_video);
            }else{
                contactNameTextView.setText(R.string.conference_call);
            }
        }
    }

    @Override
    protected void bindPhoneNumber(Contact contact, View root) {
        // Builds a comma-separated list. It uses the contact's display name when the URI resolves
        // to a contact, and the URI's username otherwise. Example: two participants with no
        // contacts and usernames u1 and u2 give "u1, u2, ", which the substring below trims to
        // "u1, u2".
        List<URI> participants = callListEntry.getParticipants();
        String participantNames = "";
        for (URI uri : participants) {
            if(ContactUtils.getContactByUri(uri) == null){
                participantNames = participantNames + uri.getUsername() + ", ";
            }else{
                participantNames = participantNames + ContactUtils.getContactByUri(uri).getDisplayName() + ", ";
            }
        }

        // With no participants the number view is left as it was. This also keeps the substring
        // below from running on an empty string, where length minus 2 would be negative.
        if(participants.size() == 0){
            return;
        }

        TextView tvPhoneNumber = (TextView) ViewCacheUtils.findViewCached(root, R.id.tv_phone_number);
        // The view is made visible and ellipsized at the end, so a long participant list is cut
        // off rather than wrapped.
        tvPhoneNumber.setVisibility(View.VISIBLE);
        tvPhoneNumber.setText(participantNames.substring(0, participantNames.length() - 2));
        tvPhoneNumber.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void bindAvatar(View root) {
        // Logs the participant list itself, not a count.
        ReportManagerAPI.debug(logTag, "Number of participants to create conference avatar=" + callListEntry.getParticipants());

        // An empty participant list gets the theme's default conference avatar. Otherwise a grid
        // of participant avatars is shown.
        if (callListEntry.getParticipants().isEmpty()) {
            setDefaultAvatar(root);
        }else {
            bindAvatarGrid(root);
        }
    }

    public void setDefaultAvatar(View root) {
        // Resolves the drawable from the current theme attribute and sets it directly on the
        // contact picture view.
        int defaultAvatarID = BaseActivity.getThemeAttributeResourceId(R.attr.drawableDefaultConferenceAvatar);
        ImageView photoView = (ImageView) ViewCacheUtils.findViewCached(root, R.id.iv_contact_picture);
        photoView.setImageResource(defaultAvatarID);
    }

    /**
     * Shows the participants' avatar grid in the contact picture view
     */
    public void bindAvatarGrid(View root){
        // Shape and fallback both come from the chat_avatar_style attribute flags. The participant
        // URIs are passed through ChatUtils.copyUriList before being added.
        AvatarGridBuilder2.AvatarParams avatarGridBuilder = new AvatarGridBuilder2.AvatarParams()
                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                .addUris(ChatUtils.copyUriList(callListEntry.getParticipants()));

        ContactPhotoView photoView = (ContactPhotoView) ViewCacheUtils.findViewCached(root, R.id.iv_contact_picture);
        // Here the view under iv_contact_picture must be a ContactPhotoView, while
        // setDefaultAvatar only needs an ImageView.
        AvatarGridBuilder2.showInView(avatarGridBuilder, photoView);

    }

    @Override
    public boolean isOlderThan(Entry another) {
        // True only when this entry's history timestamp sorts strictly before the other's.
        return historyTimestamp.compareTo(another.getHistoryTimestamp()) < 0;
    }

    /**
     * Returns the icon resource id for call entry status icon in list
     *
     * @return A resource id, or 0 when the entry is null
     */
    private int getCallIconResource(CallListEntry callListEntry) {
        int iconId = 0;
        if (callListEntry == null) {
            ReportManagerAPI.warn(logTag, "null entry call, returning 0 resource");
            return iconId;
        }

        // Missed is checked before incoming, so a missed incoming conference gets the missed icon.
        // When neither flag is set, the outgoing icon is used.
        if (this.callListEntry.isMissed()) {
            iconId = BaseActivity.getThemeAttributeResourceId(R.attr.iconCallMissedMessage);
        } else if (this.callListEntry.isIncoming()) {
            iconId = BaseActivity.getThemeAttributeResourceId(R.attr.iconCallIncomingMessage);
        } else {
            iconId = BaseActivity.getThemeAttributeResourceId(R.attr.iconCallOutgoingMessage);
        }
        return iconId;
    }

    public boolean hasVideo() {
        // Reads the video flag from the entry data. callListEntry must be set.
        return callListEntry.getData().getHasVideo();
    }

    public CallListEntry getCallListEntry() {
        return callListEntry;
    }

    /**
     * Update the last message text
     */
    private void updateLastMessageText() {
        // Without an entry, messageText keeps its previous value.
        if (callListEntry == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, logTag, "Call entry is null!");
            return;
        }

        // Picks one of six conference text pairs: missed first, then incoming, otherwise outgoing,
        // each split into video or voice. The complete string is used when the resources define it
        // as non-empty. Otherwise the short string, a space and the service label are joined.
        // Example: an outgoing voice conference with an empty conference_outgoing_voice_full shows
        // conference_outgoing_voice + " " + the IP_VOICE_CALL label.
        if (callListEntry.isMissed()) {
            if (hasVideo()) {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.conference_missed_video_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_missed_video_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_missed_video) + " "
                            + ServiceFeature.IP_VIDEO_CALL.getLabel(true));
                }
            } else {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.conference_missed_voice_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_missed_voice_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_missed_voice) + " "
                            + ServiceFeature.IP_VOICE_CALL.getLabel(true));
                }
            }
        } else if (callListEntry.isIncoming()) {
            if (hasVideo()) {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.conference_incoming_video_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_incoming_video_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_incoming_video) + " "
                            + ServiceFeature.IP_VIDEO_CALL.getLabel(true));
                }
            } else {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.conference_incoming_voice_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_incoming_voice_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_incoming_voice) + " "
                            + ServiceFeature.IP_VOICE_CALL.getLabel(true));
                }
            }
        } else {
            if (hasVideo()) {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.conference_outgoing_video_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_outgoing_video_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_outgoing_video) + " "
                            + ServiceFeature.IP_VIDEO_CALL.getLabel(true));
                }
            } else {
                if (!TextUtils.isEmpty(WmcApplication.getContext().getString(R.string.conference_outgoing_voice_full))) {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_outgoing_voice_full));
                } else {
                    messageText = new SpannableString(WmcApplication.getContext().getString(R.string.conference_outgoing_voice) + " "
                            + ServiceFeature.IP_VOICE_CALL.getLabel(true));
                }
            }
        }
        // Logs the resulting text, or the word null when the text is empty.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "RecentEntryConference with text: " + (!TextUtils.isEmpty(messageText) ? messageText : "null"));
    }

    @Override
    public void applyTextStyle(View root) {
        // The highlight is applied only while the conference is missed and not yet displayed. A
        // null entry or any other state gets the normal style.
        if (callListEntry != null && callListEntry.isMissed() && !callListEntry.isDisplayed()) {
            applyHighlightStyle(root);
        } else {
            applyNormalStyle(root);
        }
    }

    @Override
    public void applyHighlightStyle(View root) {
        // Uses the same four highlight styles as a single call row.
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
        // A missed conference keeps the missed style on its last-message line even after it has
        // been displayed.
        if (callListEntry.isMissed()) {
            setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message), R.attr.textViewMissedCallLastMessageHighlight);
        } else {
            setTextStyle((FontTextView) ViewCacheUtils.findViewCached(root, R.id.tv_last_message), R.attr.textViewChatListLastMessage);
        }
    }

    @Override
    public int getViewType() {
        // Shares the general view type and layout with the other recent item kinds.
        return EntryType.RECENT_ENTRY_GENERAL.ordinal();
    }

}
