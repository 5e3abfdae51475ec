/*
 * Keeps one group-chat row of a recent-conversations list in step with the entries it receives,
 * and draws it. updateFromEntry copies the peer, subject, chat type, state, file-transfer support
 * and participants according to the entry's class, then updateFromLastEntry sets the timestamps,
 * the preview text and the failure icon. bindView turns this state into the row: a draft, a
 * location address, a preview or nothing as the last message, the subject or participant names as
 * the title, an avatar grid and a mute marker. Location rows are geocoded asynchronously;
 * GroupChatAddressListener reads lastMessageView and writes resolvedAddress, which both belong to
 * this class.
 */
package obfuscated;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatInfoParticipantsEntry;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatMessageListEntry;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.GroupDraftEntry;
import com.dortatra.wcl.GroupFileTransferListEntry;
import com.dortatra.wcl.GroupLocationListEntry;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.object.MessageStateMapper;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarParams;
import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarShape;
import com.calmetra.wmc.components.AvatarGridBuilder2.FallbackType;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.EmoticonManager;
import com.calmetra.wmc.utils.FileTypes;
import com.calmetra.wmc.utils.ViewCacheUtils;

import obfuscated.ContactDisplayNames.DisplayRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RecentEntryGroupChat extends RecentEntry {

    /**
     * Read once when the class loads. When it is false, location rows skip geocoding and show
     * previewText, which is the location label or a sent/received description.
     */
    private static final boolean coordinatesAsLocation = AppModuleManager.getInstance().getBooleanArgument("Recent", "coordinates_to_location");
    /**
     * When true, bindView makes the last message and notification area invisible; they keep their
     * layout space.
     */
    private boolean hideLastMessage = false;

    private GroupChatInfo.GroupChatType groupChatType;
    private GroupChatInfo.GroupChatState groupChatState = GroupChatInfo.GroupChatState.GC_STATE_NONE;
    /**
     * Decides whether previewText comes from the message text or from a location or file
     * description, and which icon getIconForEntry picks.
     */
    private boolean isMessageEntry = true;
    /**
     * True only for RCS groups whose features include file transfer; updateNotificationIcon shows
     * a failure icon only when it is set.
     */
    private boolean fileTransferSupported;

    private List<URI> participants;
    /**
     * One builder is reused: setParticipantList clears it and rebuilds the names on every
     * participant change.
     */
    private SpannableStringBuilder participantsText = new SpannableStringBuilder();

    private SpannableString subjectText;
    private SpannableString previewText;
    /**
     * Set by location entries and kept across later entries until a message entry clears it in
     * updateLastMessageText.
     */
    private Location location = null;

    /**
     * Shown on tablets in place of the participant names.
     */
    private int participantCount = 0;

    public RecentEntryGroupChat(BaseFragment host, GroupChatInfo groupChatInfo) {
        super(host, true);
        bindGroupChatInfo(groupChatInfo);
        logTag = RecentEntryGroupChat.class.getSimpleName();
    }

    public RecentEntryGroupChat(BaseFragment host, Entry entry) {
        super(host, true);
        updateFromEntry(entry, true);
        logTag = RecentEntryGroupChat.class.getSimpleName();
    }

    @Override
    public boolean isOlderThan(Entry target) {
        // Unlike the file transfer row, only the history timestamps decide here; a state change
        // alone does not make an entry newer.
        return historyTimestamp.compareTo(target.getHistoryTimestamp()) < 0;
    }

    @Override
    public void updateFromEntry(Entry entry, boolean forceUpdate) {

        // Stored first so that getIconForEntry and applyTextStyle later read the latest entry.
        this.entry = entry;
        String subject = null;

        // Fecth variables from entry
        if (entry instanceof GroupChatMessageListEntry
                || entry instanceof GroupChatInfoParticipantsEntry
                || entry instanceof GroupFileTransferListEntry
                || entry instanceof GroupLocationListEntry
                || entry instanceof GroupDraftEntry
                || entry instanceof LocationEntry) {
            // The peer is taken only from these entry types; GroupChatMessageEntry and
            // FileTransferEntry leave it unchanged.
            setPeer(entry.getPeer());
        }
        if (entry instanceof GroupChatMessageListEntry) {
            GroupChatMessageListEntry e = (GroupChatMessageListEntry) entry;
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "GroupChatMessageListEntry with subject=" + e.getSubject() +
                    ";tech=" + e.getGroupChatType() + ";state=" + e.getState());
            subject = e.getSubject();
            groupChatType = e.getGroupChatType();
            groupChatState = e.getState();
            isMessageEntry = true;
            // File transfer needs both an RCS chat and the feature in the entry's feature list;
            // any other chat type yields false.
            fileTransferSupported = groupChatType == GroupChatInfo.GroupChatType.GC_TYPE_RCS && CapabilityFilters.containsFeature(e.getSupportedFeatures(), ServiceFeature.FILE_TRANSFER);
            setParticipantList(e.getParticipants());
        } else if (entry instanceof GroupChatInfoParticipantsEntry) {
            GroupChatInfoParticipantsEntry e = (GroupChatInfoParticipantsEntry) entry;
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "GroupChatInfoParticipantsEntry with subject=" + e.getSubject() +
                    ";tech=" + e.getGroupChatType() + ";state=" + e.getState());
            subject = e.getSubject();
            groupChatType = e.getGroupChatType();
            groupChatState = e.getState();
            // Participant-info entries are not messages and always clear file-transfer support, so
            // a failure icon cannot follow from them.
            isMessageEntry = false;
            fileTransferSupported = false;
            setParticipantList(e.getParticipants());
        } else if (entry instanceof GroupFileTransferListEntry) {
            GroupFileTransferListEntry e = (GroupFileTransferListEntry) entry;
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "GroupFileTransferListEntry with subject=" + e.getSubject() +
                    ";tech=" + e.getGroupChatType() + ";state=" + e.getState());
            subject = e.getSubject();
            groupChatType = e.getGroupChatType();
            groupChatState = e.getState();
            isMessageEntry = false;
            fileTransferSupported = groupChatType == GroupChatInfo.GroupChatType.GC_TYPE_RCS &&
                    CapabilityFilters.containsFeature(e.getSupportedFeatures(), ServiceFeature.FILE_TRANSFER);
            setParticipantList(e.getParticipants());
        } else if (entry instanceof GroupLocationListEntry) {
            // The location is kept in a field. It stays set across later entries that do not
            // replace it, until a message entry clears it.
            location = ((GroupLocationListEntry) entry).getData();
            // Clearing the cached address makes the next bind geocode the new location instead of
            // showing the previous address.
            resolvedAddress = null;
            GroupLocationListEntry e = (GroupLocationListEntry) entry;
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "GroupLocationListEntry with subject=" + e.getSubject() +
                    ";tech=" + e.getGroupChatType() + ";state=" + e.getState());
            subject = e.getSubject();
            groupChatType = e.getGroupChatType();
            groupChatState = e.getState();
            isMessageEntry = false;
            fileTransferSupported = groupChatType == GroupChatInfo.GroupChatType.GC_TYPE_RCS && CapabilityFilters.containsFeature(e.getSupportedFeatures(), ServiceFeature.FILE_TRANSFER);
            setParticipantList(e.getParticipants());
        } else if (entry instanceof GroupDraftEntry) {
            GroupDraftEntry e = (GroupDraftEntry) entry;
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "GroupDraftEntry with subject=" + e.getSubject() +
                    ";tech=" + e.getGroupChatType() + ";state=" + e.getState());
            subject = e.getSubject();
            groupChatType = e.getGroupChatType();
            groupChatState = e.getState();
            isMessageEntry = true;
            fileTransferSupported = groupChatType == GroupChatInfo.GroupChatType.GC_TYPE_RCS && CapabilityFilters.containsFeature(e.getSupportedFeatures(), ServiceFeature.FILE_TRANSFER);
            // The draft content is converted to a spannable with emoticons sized for the
            // last-message line.
            draftText = EmoticonManager.getInstance().toSpannable(host.getActivity(), e.getContent(), R.dimen.emoticon_last_message);
            setParticipantList(e.getParticipants());
        } else if (entry instanceof LocationEntry) {
            // A plain LocationEntry replaces only the location; subject, chat type and
            // participants stay as they were.
            location = ((LocationEntry) entry).getData();
            resolvedAddress = null;
            isMessageEntry = false;
        } else if (entry instanceof FileTransferEntry) {
            isMessageEntry = false;
        }

        // subject stays null for location, file transfer and unmatched entries, so the earlier
        // subject is kept.
        if (subject != null) {
            setSubject(subject);
        }

        // Runs for every entry, including types matched by no branch above, so the timestamps
        // always follow the latest entry.
        updateFromLastEntry(entry);
    }


    /**
     * Binds a group chat info to the entry
     *
     * @param groupChatInfo The group chat date to use
     */
    public void bindGroupChatInfo(GroupChatInfo groupChatInfo) {
        // Fills the row from a GroupChatInfo; the constructor uses it before any entry has been
        // seen.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "GroupChatInfo with subject=" + groupChatInfo.getSubject() +
                ";tech=" + groupChatInfo.getType() + ";state=" + groupChatInfo.getState());
        setPeer(groupChatInfo.getUri());
        groupChatType = groupChatInfo.getType();
        groupChatState = groupChatInfo.getState();
        fileTransferSupported = groupChatType == GroupChatInfo.GroupChatType.GC_TYPE_RCS &&
                CapabilityFilters.supportsFeature(groupChatInfo, ServiceFeature.FILE_TRANSFER);
        // Timestamps are filled only when unset, so binding chat info never overwrites times
        // already taken from an entry.
        if (historyTimestamp == null)
            historyTimestamp = groupChatInfo.getHistoryTimestamp();
        if (timestamp == null)
            timestamp = groupChatInfo.getHistoryTimestamp();
        // The participant set is reduced to its URIs before the names text is built.
        setParticipants(groupChatInfo.getParticipants());
        setSubject(groupChatInfo.getSubject());
    }

    @Override
    public View bindView(View convertView, LayoutInflater inflater, ViewGroup parent) {

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "Group chat with subject=" + subjectText
                + ";tech=" + groupChatType + "; nParticipants=" + (participants == null ? 0 :
                participants.size()));

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recent_group_entry_general_item, parent, false);
        }

        // Set last message
        TextView lastMessage = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message);
        // Kept so the asynchronous geocode result can write into this view; the listener first
        // checks that the view's row tag still points at this row.
        lastMessageView = lastMessage;

        // Precedence: a draft with nothing unread, then a location when coordinates are shown as
        // addresses, then the preview, otherwise an empty line.
        if (!TextUtils.isEmpty(draftText) && unreadCount == 0) {
            lastMessage.setText(draftText);
            int resId = getDraftIcon();
            if (resId != 0) {
                lastMessage.setBackgroundResource(resId);
            } else {
                ReportManagerAPI.warn(logTag, "invalid resource");
            }
        } else if (location != null && coordinatesAsLocation) {
            // A cached address is shown directly; otherwise a geocode is requested and the text is
            // not set here, so the listener writes it when the address arrives.
            if (!TextUtils.isEmpty(resolvedAddress)){
                lastMessage.setText(resolvedAddress);
            } else {
                resolveLocationAddress(location);
            }

            int resId = getIconForEntry(entry);
            if (resId != 0) {
                lastMessage.setBackgroundResource(resId);
            } else {
                ReportManagerAPI.warn(logTag, "invalid resource");
            }
        } else if (!TextUtils.isEmpty(previewText)) {
            lastMessage.setText(previewText);
            int resId = getIconForEntry(entry);
            if (resId != 0) {
                lastMessage.setBackgroundResource(resId);
            } else {
                ReportManagerAPI.warn(logTag, "invalid resource");
            }
        } else {
            // Text and background are cleared so a recycled view shows nothing from the row it
            // held before.
            lastMessage.setText("");
            lastMessage.setBackgroundResource(0);
        }

        // Set group name
        TextView groupName = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_subject);

        // Set participants
        TextView participants = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_participants);
        // RCS and broadcast chats get a title plus an optional participants line; any other type
        // uses the participant names as the title.
        if (groupChatType == GroupChatInfo.GroupChatType.GC_TYPE_RCS || groupChatType ==
                GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST) {

            if (groupChatType == GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST) {
                groupName.setText(R.string.recent_start_sms_broadcast);
            } else if (groupChatType == GroupChatInfo.GroupChatType.GC_TYPE_RCS) {
                groupName.setText(subjectText);
            }

            if (participants != null) {
                // The participants line is hidden for broadcasts and when no names have been
                // built.
                if (groupChatType == GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST ||
                        TextUtils.isEmpty(participantsText)) {
                    participants.setVisibility(View.GONE);
                } else {
                    participants.setVisibility(View.VISIBLE);

                    CharSequence formattedParticipants;
                    // Phones show the names list; tablets show the count, for example four
                    // participants fill the count string with 4.
                    if (DeviceUtils.isTabletDevice() == false) {
                        formattedParticipants = participantsText;
                    } else {
                        formattedParticipants = host.getString(R.string.group_chat_participants_number, participantCount);
                    }
                    participants.setText(formattedParticipants);
                }
            }

        } else {
            groupName.setText(participantsText);
            if (participants != null)
                participants.setVisibility(View.GONE);
        }

        // Set group picture
        ContactPhotoView pictureView =
                (ContactPhotoView) ViewCacheUtils.findViewCached(convertView, R.id.iv_group_picture);
        // The avatar grid is built from a copy of the participant list, with shape and fallback
        // from the same theme attribute.
        AvatarParams params = new AvatarParams()
                .setShape(AvatarShape.fromFlags(R.attr.chat_avatar_style))
                .setFallback(FallbackType.fromFlags(R.attr.chat_avatar_style))
                .addUris(ChatUtils.copyUriList(this.participants));
        AvatarGridBuilder2.showInView(params, pictureView);

        // Draw chat mute status
        View muteChatInfo = ViewCacheUtils.findViewCached(convertView, R.id.iv_mute_groupchat);
        // The mute marker is updated only when the layout has it and the peer is known.
        if (muteChatInfo != null && peer != null) {
            boolean isMuted = ChatManager.getInstance().isChatMuted(peer);
            muteChatInfo.setVisibility(isMuted ? View.VISIBLE : View.GONE);
        }

        //Hide last message from the view if hideLastMessage is true
        if (hideLastMessage) {
            // INVISIBLE rather than GONE, so the row keeps its height while the last message is
            // hidden.
            convertView.findViewById(R.id.tv_last_message).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.recent_notification_wrapper_layout).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.tv_last_message).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.recent_notification_wrapper_layout).setVisibility(View.VISIBLE);
        }

        // Done
        return super.bindView(convertView, inflater, parent);
    }

    /**
     * isMessageEntry is checked first, so a message row always gets the chat icon whatever the
     * entry class; 0 comes back when no branch matches, such as for a participants entry.
     */
    private int getIconForEntry(Entry entry) {

        int resId = 0; // undefined

        if (entry == null) {
            // Report broken context
            ReportManagerAPI.warn(logTag, "invalid entry type, returning 0");
        } else {
            // Get icon resource
            if (isMessageEntry) {
                resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconChatMessage);
            } else if (entry instanceof GroupLocationListEntry || entry instanceof LocationEntry) {
                resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationShare);
            } else if (entry instanceof GroupFileTransferListEntry) {
                GroupFileTransferListEntry e = (GroupFileTransferListEntry) entry;
                // The sticker check comes before the vCard check, so a sticker with a vCard-like
                // file name still gets the sticker icon.
                if (FileTypes.isSticker(e.getData().getFileType())) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconSticker);
                } else if (FileTypes.isVcardFileName(e.getData().getFileName())) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconVcardShare);
                } else {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconFileTransfer);
                }
            } else if (entry instanceof FileTransferEntry) {
                FileTransferEntry e = (FileTransferEntry) entry;
                if (FileTypes.isSticker(e.getData().getFileType())) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconSticker);
                } else if (FileTypes.isVcardFileName(e.getData().getFileName())) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconVcardShare);
                } else {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconFileTransfer);
                }
            }
        }

        // Done
        return resId;
    }

    /**
     * Collects each participant's URI and hands the list on; the set itself is not kept.
     */
    private void setParticipants(Set<GroupChatParticipant> participants) {
        List<URI> peers = new ArrayList<>();
        for (GroupChatParticipant participant : participants) {
            peers.add(participant.getUri());
        }
        setParticipantList(peers);
    }

    private void setParticipantList(List<URI> participants) {

        // Save participants
        this.participants = participants;

        // Clear current string
        participantsText.clear();
        // Calling size() on a null list throws NullPointerException, so the participants must be
        // non-null.
        participantCount = this.participants.size();

        // Build new string
        for (URI p : this.participants) {
            // The separator goes only between names: participants A, B and C give "A, B, C".
            if (participantsText.length() > 0) {
                participantsText.append(", ");
            }
            DisplayRequest request = new DisplayRequest().setUri(p);
            CharSequence name = ContactDisplayNames.buildDisplayName(request);
            participantsText.append(name);
        }
    }

    /**
     * Chooses previewText from the entry kind: message text with emoticons, a location
     * description, or a sticker, vCard or default file description with a received or sent
     * variant.
     */
    private void updateLastMessageText(Entry entry) {

        // Update draft
        updateDraft(entry);

        if (isMessageEntry) {
            // A message entry clears the location so bindView stops taking the location branch for
            // this row.
            location = null;
            previewText = EmoticonManager.getInstance().toSpannable(host.getActivity(), entry.getTextPreview(), R.dimen.emoticon_last_message);
        } else if (entry instanceof GroupLocationListEntry || entry instanceof LocationEntry) {
            // Uses the location field set by updateFromEntry; a non-empty label wins over the
            // sent/received description.
            previewText = new SpannableString(getLocationText(location));
        } else if (entry instanceof GroupFileTransferListEntry) {
            GroupFileTransferListEntry e = (GroupFileTransferListEntry) entry;
            // Check if the entry is an sticker
            if (FileTypes.isSticker(e.getData().getFileType())) {
                // Check received or sent sticker
                if (e.isIncoming()) {
                    previewText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_filetransfer_sticker_received_network_description));
                } else {
                    previewText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_filetransfer_sticker_sent_network_description));
                }
            } else if (FileTypes.isVcardFileName(e.getData().getFileName())) {
                if (e.isIncoming()) {
                    previewText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_vcard_received_network_description));
                } else {
                    previewText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_vcard_sent_network_description));
                }
            } else {
                // Use default network description text
                previewText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_filetransfer_default_network_description));
            }

        } else if (entry instanceof FileTransferEntry) {
            FileTransferEntry e = (FileTransferEntry) entry;
            // Check if the entry is an sticker
            if (FileTypes.isSticker(e.getData().getFileType())) {
                // Check received or sent sticker
                if (e.isIncoming()) {
                    previewText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_filetransfer_sticker_received_network_description));
                } else {
                    previewText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_filetransfer_sticker_sent_network_description));
                }
            } else if (FileTypes.isVcardFileName(e.getData().getFileName())) {
                if (e.isIncoming()) {
                    previewText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_vcard_received_network_description));
                } else {
                    previewText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_vcard_sent_network_description));
                }
            } else {
                // Use default network description text
                previewText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_filetransfer_default_network_description));
            }
        }
    }

    /**
     * statusIcon is set to the failure icon only for a failed message or transfer, and only when
     * file transfer is supported and the theme allows it; every other path resets it to 0 so an
     * old failure icon does not remain.
     */
    private void updateNotificationIcon(Entry entry) {

        // Check capabilities and if notification is allowed
        boolean showNotification = BaseActivity.getThemeAttributeBoolean(R.attr.show_display_notification_on_chat_list);
        if (fileTransferSupported && showNotification) {
            switch (entry.getType()) {
                case 8: { // group chat message
                    GroupChatMessage data = (GroupChatMessage) entry.getData();
                    MessageStateMapper.MessageState state = MessageStateMapper.groupStateOf(data);
                    if (state == MessageStateMapper.MessageState.STATE_FAILED) {
                        statusIcon = BaseActivity.getThemeAttributeResourceId(R.attr.iconFailedMessage);
                    } else {
                        statusIcon = 0;
                    }
                }
                break;
                case 128: // file transfers
                case 2048: {
                    FileTransferInfo data = (FileTransferInfo) entry.getData();
                    MessageStateMapper.MessageState state = MessageStateMapper.fileTransferStateOf(data);
                    if (state == MessageStateMapper.MessageState.STATE_FAILED) {
                        statusIcon = BaseActivity.getThemeAttributeResourceId(R.attr.iconFailedMessage);
                    } else {
                        statusIcon = 0;
                    }

                }
                break;
                default:
                    // Other entries does not have data to provide:
                    statusIcon = 0;
                    break;
            }
        } else {
            // If no capabilities do not show any icon
            statusIcon = 0;
        }
    }

    /**
     * The subject is formatted by the chat manager, then converted with emoticons sized for the
     * title.
     */
    private void setSubject(String subject) {
        // Set formatted group subject
        String formattedSubject = ChatManager.getInstance().formatSubject(subject);
        subjectText = EmoticonManager.getInstance().toSpannable(host.getActivity(), formattedSubject, R.dimen.emoticon_title);
    }

    /**
     * Updates the timestamps, the last message text and the notification icon from an entry
     *
     * @param entry The entry to build it from
     */
    public void updateFromLastEntry(Entry entry) {

        // Both timestamps are overwritten unconditionally, even when the entry is older than the
        // current values.
        historyTimestamp = entry.getHistoryTimestamp();
        timestamp = entry.getTimestamp();

        // Message entries set the flag here; other types leave it as updateFromEntry set it.
        if (entry instanceof GroupChatMessageEntry ||
                entry instanceof GroupChatMessageListEntry) {
            isMessageEntry = true;
        }

        // Update text from last entry
        if (entry instanceof GroupChatMessageListEntry
                || entry instanceof GroupChatInfoParticipantsEntry
                || entry instanceof GroupChatMessageEntry
                || entry instanceof GroupFileTransferListEntry
                || entry instanceof GroupLocationListEntry
                || entry instanceof FileTransferEntry
                || entry instanceof LocationEntry) {

            // Update last message
            updateLastMessageText(entry);

            // Update notification
            updateNotificationIcon(entry);
        }
    }
    //Resolved address of a location. Will be used to avoid asking for the address again in the list
    String resolvedAddress;
    /**
     * Builds an Android location with an empty provider name from the coordinates and starts a
     * reverse geocode; a new controller is created for each request and the result reaches
     * GroupChatAddressListener.
     */
    private void resolveLocationAddress(Location location) {
        // Convert to an Android location
        android.location.Location mediaLoc = new android.location.Location("");
        mediaLoc.setLatitude(location.getLatitude());
        mediaLoc.setLongitude(location.getLongitude());
        // Resolve the address asynchronously
        LocationController locationController = new LocationController();
        locationController.reverseGeocode(host.getActivity(), mediaLoc, new GroupChatAddressListener(this));
    }

    TextView lastMessageView;
    /**
     * The location's own label is preferred; without one the text depends on whether the location
     * was received or sent.
     */
    private String getLocationText(Location location) {
        return !TextUtils.isEmpty(location.getLocationLabel()) ? location.getLocationLabel() :
                location.isIncoming() ? WmcApplication.getContext().getString(R.string.feature_locationshare_received_network_description) :
                WmcApplication.getContext().getString(R.string.feature_locationshare_sent_network_description);
    }

    /**
     * Only RCS chats can be active, and then only while not closed; broadcast chats are never
     * active.
     */
    public boolean isActive() {
        return groupChatType == GroupChatInfo.GroupChatType.GC_TYPE_RCS &&
                groupChatState != GroupChatInfo.GroupChatState.GC_STATE_CLOSED;
    }

    @Override
    public int getViewType() {
        // Group rows use their own view type, matching the group layout inflated in bindView.
        return EntryType.RECENT_ENTRY_GENERAL_GROUP.ordinal();
    }

    /**
     * The highlight is applied only when the entry has not been displayed and at least one message
     * is unread; a null entry always gets the normal style.
     */
    @Override
    protected void applyTextStyle(View convertView) {
        // Apply highlight when the entry is not yet displayed and unread messages are over 0
        if (entry != null && !entry.isDisplayed() && unreadCount > 0) {
            // Unread messages, highlighted version
            applyHighlightStyle(convertView);
        } else {
            // Don't show unread messages, normal version
            applyNormalStyle(convertView);
        }
    }

    /**
     * Sets the highlighted style on the subject, participants, last message and time views.
     */
    @Override
    public void applyHighlightStyle(View convertView) {
        // Apply highlighted style
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_subject),
                R.attr.textViewGroupChatListSubjectHighlight);

        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_participants),
                R.attr.textViewGroupChatListParticipantsHighlight);

        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message),
                R.attr.textViewChatListLastMessageGroupHighlight);

        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message_time),
                R.attr.textViewChatListLastMessageTimestampHighlight);
    }

    /**
     * Sets the normal style on the same four views that the highlighted style covers.
     */
    @Override
    public void applyNormalStyle(View convertView) {
        // Apply normal style
        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_subject),
                R.attr.textViewGroupChatListSubject);

        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_participants),
                R.attr.textViewGroupChatListParticipants);

        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message),
                R.attr.textViewChatListLastMessageGroup);

        setTextStyle((FontTextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message_time),
                R.attr.textViewChatListLastMessageTimestamp);
    }

    /**
     * The new value takes effect at the next bindView.
     */
    public void setHideLastMessage(boolean hideLastMessage) {
        this.hideLastMessage = hideLastMessage;
    }
}
