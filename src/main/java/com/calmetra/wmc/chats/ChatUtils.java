/*
 * Static helpers for the chat screens. They build dialog options, convert between participant, URI
 * and phone-number collections, pick avatar colors, save drafts, produce presence status text, and
 * turn a history entry list into display items. createChatEntries is the most involved path: it
 * calls findFirstUndisplayedIndex to find where an unread separator belongs, then walks the
 * entries once, grouping consecutive text messages into bundles that MessageEntryBuilder turns
 * into single items. The only shared state is the avatarColors cache, which createAvatarColorMap
 * loads and sorts on first use. Status strings come from CapabilitiesManager and PresenceManager
 * lookups on each call rather than from stored fields.
 */
package com.calmetra.wmc.chats;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.sms.GsmCharset;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.MessageEntryBuilder;
import com.calmetra.wmc.chats.object.MessageStateMapper;
import com.calmetra.wmc.chats.object.UnreadSeparatorItem;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.social.YoutubeClient;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitMaskUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.AppModuleManager;
import obfuscated.CallUtils;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

public class ChatUtils {

    /**
     * Sorted avatar palette, loaded lazily from resources on the first createAvatarColorMap call
     * and reused afterwards. Sorting makes the index chosen for a contact depend only on the set
     * of colors, not on their order in the resource.
     */
    private static int[] avatarColors;

    /**
     * Chat-list entry categories. isEntryTypeExcluded matches them by name(), so renaming a
     * constant changes which configured value it matches.
     */
    public enum EntryType {
        ENTRY_CHAT,
        ENTRY_FILE_TRANSFER,
        ENTRY_CALL,
        ENTRY_GROUP_CHAT,
        ENTRY_LOCATION,
        ENTRY_PARTICIPANTS,
        ENTRY_GROUP_FT,
        ENTRY_IMAGE_SHARE,
        ENTRY_VIDEO_SHARE,
        ENTRY_BLACKLIST,
        ENTRY_GROUP_LOCATION,
        ENTRY_GROUP_CHAT_INFO,
        ENTRY_CALL_COMPOSER,
        ENTRY_CALL_UNANSWERED,
        ENTRY_IN_CALL_SHARING,
        ENTRY_CALL_ANCHOR_END,
        ENTRY_DRAFT,
        ENTRY_GROUP_DRAFT,
        ENTRY_CONFERENCE_CALL_INFO,
        ENTRY_CONFERENCE_CALL,
        ENTRY_CONFERENCE_CALL_END,
        ENTRY_CALL_ANCHOR_BEGIN
    }

    /**
     * Builds, but does not show, a low-priority button dialog. The mount button closes the dialog
     * and opens memory-card settings through StartActivityListener; cancel only closes it.
     */
    public static DialogOptions createSdUnmountedDialog(Activity activity) {
        return new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("SD card unmounted")
                .setSubtitle(activity.getString(R.string.tab_share))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                .setPositiveButton(activity.getString(R.string.chat_share_unmount_error))
                .addButton(activity.getString(R.string.dialog_mount), DialogButton.ButtonType.BUTTON_POSITIVE, new StartActivityListener(activity))
                .addButton(activity.getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new DismissDialogListener())
                .build();
    }

    /**
     * Returns the builder unbuilt, so the caller can still add items before building. Choosing an
     * image goes to ChangeBackgroundCallback.
     */
    public static DialogOptions.Builder createChatBackgroundDialog(Fragment fragment) {
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Chat background")
                .setSubtitle(WmcApplication.getInstance()
                        .getString(R.string.setting_default_chat_background_title))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogBackgroundIcon));
        // The take-photo item is offered only when the device reports at least one camera.
        if (Camera.getNumberOfCameras() > 0) {
            // True when no call is in progress. During a call the take-photo item is still listed,
            // but with a null listener.
            boolean isCallInProgress = !CallUtils.isCallInProgress();
            builder.addItem(WmcApplication.getInstance().getString(R.string.dialog_chat_background_take_photo), isCallInProgress ?
                    new TakePhotoListener(fragment) : null);
        }
        builder.addItem(WmcApplication.getInstance().getString(R.string.dialog_chat_background_select_image),
                new ChangeBackgroundCallback(fragment));
        return builder;
    }

    public static void showGroupMessageDetail(Activity context, GroupChatMessage message) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatUtils", "showGroupMessageDetailDialog");
        // Fetches the full message asynchronously by group chat URI and message id.
        // GroupChatMessageDetailsCallback receives the result together with the activity.
        GroupChatAPI.getGroupChatMessage(new GroupChatMessageDetailsCallback(context, message), message.getGroupChatURI(), message.getId());
    }

    public static void requestLocationShare(Activity context, Location location) {
        GeolocationAPI.getLocationShare(new LocationParticipantsCallback(context), location.getId());
    }

    public static void requestFileTransferInfo(Activity context, FileTransferInfo info) {
        FileTransferAPI.getFileTransferInfo(new FileTransferParticipantsCallback(context), info.getId());
    }

    /**
     * Backgrounds are stored per hash in a chat_backgrounds folder in app-private storage.
     * saveChatBackground writes to the same relative path, but under the given context's files
     * directory.
     */
    public static File getChatBackgroundFile(String imageHash) {
        return new File(WmcApplication.getContext().getFilesDir(), "chat_backgrounds/" + imageHash);
    }

    /**
     * Creates the chat_backgrounds folder if it is missing, then writes the bitmap as JPEG. The
     * return value is whatever BitmapUtils.saveBitmapAsJpeg reports.
     */
    public static boolean saveChatBackground(Context context, Bitmap bitmap, String imageHash) {
        File file = new File(context.getFilesDir(), "chat_backgrounds/" + imageHash);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }
        return BitmapUtils.saveBitmapAsJpeg(bitmap, file.getPath());
    }

    /**
     * Creates a list that contains the participants' URIs of a certain group chat
     *
     * @param info the {@link GroupChatInfo} object from which the list
     *         will be extracted from
     * @return the list
     */
    public static List<URI> getParticipantUris(GroupChatInfo info) {
        // A copy-on-write list lets callers iterate it while it is being modified. A null info
        // yields an empty list.
        List<URI> participants = new CopyOnWriteArrayList<>();
        if (info != null) {
            for (GroupChatParticipant participant : info.getParticipants()) {
                URI participantUri = participant.getUri();
                // Participants whose URI has an empty username are skipped, so the result can be
                // shorter than the participant set.
                if (!TextUtils.isEmpty(participantUri.getUsername())) {
                    participants.add(participantUri);
                }
            }
        }
        return participants;
    }

    /**
     * Shallow copy: the URI objects are shared with the input. A null input yields an empty list.
     */
    public static List<URI> copyUriList(List<URI> uriList) {
        List<URI> copy = new ArrayList<>();
        if (uriList != null) {
            copy.addAll(uriList);
        }
        return copy;
    }


    public static boolean isSelfNumber(String username) {
        // Case-insensitive match against the localized self-number string resource. A null
        // username throws.
        return username.equalsIgnoreCase(WmcApplication.getContext().getString(R.string.group_chat_self_number));
    }

    /**
     * Fixed to ALL; nothing narrows it.
     */
    public static HistoryDefinitions.UnreadCountType getUnreadCountType() {
        return HistoryDefinitions.UnreadCountType.ALL;
    }

    /**
     * Checks if two URIs are the same
     *
     * @param uri1 the first uri
     * @param uri2 the second uri
     * @return {@code true} if are equal, {@code false} otherwise
     */
    public static boolean isSameUri(URI uri1, URI uri2) {
        boolean res;
        if (uri1 != null && uri2 != null) {
            res = URIUtils.compare(uri1, uri2);
        } else {
            // When either side is null, the result is true only if both are null. URIUtils.compare
            // is consulted only for two non-null URIs.
            res = uri1 == null && uri2 == null;
        }
        return res;
    }

    /**
     * Compare if two URIs are the same using only the username
     *
     * @param uri1 the first uri
     * @param uri2 the second uri
     * @return true if the username of param1 is equal to param2 or if
     * both are null
     */
    public static boolean isSameUsername(URI uri1, URI uri2) {
        // Usernames are compared with equals, so case matters, and a null username on uri1 throws.
        return uri1 == null && uri2 == null ||
                uri1 != null && uri2 != null && uri1.getUsername().equals(uri2.getUsername());
    }

    /**
     * Prefers the serialized set stored under the plural phone-numbers extra. When that is absent,
     * null or empty, it falls back to the single phone-number extra. Example: extras holding only
     * the single extra yield a one-element set, and extras with neither key yield an empty set.
     * The bundle itself must not be null.
     */
    public static Set<URI> getPhoneNumbersFromBundle(Bundle extras) {
        Set<URI> phoneNumbers = new HashSet<>();
        if (extras.containsKey("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS")) {
            //noinspection unchecked
            phoneNumbers = (HashSet<URI>) extras.getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
        }
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            if (extras.containsKey("com.singtel.wavee.release.intent.extra.PHONE_NUMBER")) {
                URI uri = (URI) extras.getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBER");
                // A present key can still hold null, so a fresh set replaces it before the single
                // URI is added.
                if (phoneNumbers == null) {
                    phoneNumbers = new HashSet<>();
                }
                phoneNumbers.add(uri);
            }
        }

        return phoneNumbers;
    }

    /**
     * Each contact maps to a stable color. The last nine characters are reversed, their hashCode
     * seeds a Random, and its first nextInt picks an index into the sorted palette. Example:
     * "+10123456789" and "0123456789" both end in "123456789", so they get the same color.
     */
    public static HashMap<String, Integer> createAvatarColorMap(String... remoteContacts) {
        HashMap<String, Integer> avatarColorMap = new HashMap<>();

        if (avatarColors == null) {
            avatarColors = WmcApplication.getContext().getResources()
                    .getIntArray(R.array.wb_avatar_colors);
            Arrays.sort(avatarColors);
        }

        for (String remoteContact : remoteContacts) {
            String remoteContactLastNDigits = getLastNineDigits(remoteContact);
            remoteContactLastNDigits = new StringBuilder(remoteContactLastNDigits).reverse().toString();
            // The same seed always gives the same first nextInt, which keeps a contact's color
            // identical across calls while the palette is unchanged.
            Random rand = new Random(remoteContactLastNDigits.hashCode());
            int selection = rand.nextInt(avatarColors.length);

            // A duplicate contact simply overwrites its key with the same color.
            avatarColorMap.put(remoteContact, avatarColors[selection]);
        }

        return avatarColorMap;
    }

    /**
     * Strings of nine characters or fewer are returned unchanged; longer ones keep only their last
     * nine. A null contact throws.
     */
    private static String getLastNineDigits(String remoteContact) {
        if (remoteContact.length() > 9) {
            int length = remoteContact.length();
            String lastNineDigits = remoteContact.substring(length - 9, length);
            return lastNineDigits;
        } else {
            return remoteContact;
        }
    }

    /**
     * Makes one PhoneNumber per participant, in the set's iteration order. A null or empty set
     * yields an empty list; the three converters below follow the same rule.
     */
    public static ArrayList<PhoneNumber> toPhoneNumbers(Set<GroupChatParticipant> participants) {
        ArrayList<PhoneNumber> numbers = new ArrayList<>();
        if (participants != null && !participants.isEmpty()) {
            for (GroupChatParticipant participant : participants) {
                numbers.add(new PhoneNumber(participant.getUri()));
            }
        }
        return numbers;
    }

    public static ArrayList<PhoneNumber> uriSetToPhoneNumbers(Set<URI> uri) {
        ArrayList<PhoneNumber> numbers = new ArrayList<>();
        if (uri != null && !uri.isEmpty()) {
            for (URI u : uri) {
                numbers.add(new PhoneNumber(u));
            }
        }
        return numbers;
    }

    public static ArrayList<URI> phoneNumbersToUris(List<PhoneNumber> numbers) {
        ArrayList<URI> uris = new ArrayList<>();
        if (numbers != null) {
            for (PhoneNumber number : numbers) {
                uris.add(number.getUri());
            }
        }
        return uris;
    }

    public static ArrayList<URI> getParticipantUriList(Set<GroupChatParticipant> participants) {
        ArrayList<URI> uris = new ArrayList<>();
        if (participants != null && !participants.isEmpty()) {
            for (GroupChatParticipant participant : participants) {
                uris.add(participant.getUri());
            }
        }
        return uris;
    }

    public static boolean hasCapableParticipants(List<URI> participants) {
        // Returns false without querying capabilities when the recent-group-chat flag is off or
        // the control connection is down.
        if (!CapabilityFlags.isRecentGroupChatEnabled() || !ControlManager.getInstance().isConnected()) {
            return false;
        }
        List<URI> filteredParticipants = CapabilityFilters.filterCapableUris(participants);
        // Otherwise true if at least one URI passes the capability filter; a null filter result
        // counts as none.
        return filteredParticipants != null && !filteredParticipants.isEmpty();
    }

    public static RolloutBarInfo.ViewCallback createRolloutListener(Activity activity, int type) {
        return new RolloutBannerBinder(activity, type);
    }

    public static void saveDraft(URI remoteContact, String message) {
        // The message is trimmed, and a null message is stored as empty text. getBytes uses the
        // default charset, and the draft is tagged text/plain.
        String content = message != null ? message.trim() : "";
        MediaType contentType = new MediaType();
        contentType.setMajortype("text");
        contentType.setMinortype("plain");
        HistoryAPI.setDraftMessage(remoteContact, content.getBytes(), contentType);
    }

    public static String toGsmTextIfNeeded(String message, ChatMessage.Tech tech) {
        ChatEnums.SmsSendMode smsInputMode = AppPreferences.getSmsInputMode();
        // Converts only when the tech is an xMS file tech and the SMS input mode preference is
        // GSM; in every other case the text is returned untouched.
        if (!TechUtils.isXmsFileTech(tech) || smsInputMode != ChatEnums.SmsSendMode.GSM) {
            return message;
        }
        return GsmCharset.utfToGsmString(message).getText();
    }

    public static void showUnsupportedCharsDialog(final Runnable callback) {
        // Queues the dialog instead of showing it directly. Yes closes it, switches SMS input mode
        // to AUTOMATIC and runs the callback. No leaves the callback unrun.
        DialogManager.enqueue(new DialogOptions.Builder(
                        DialogOptions.DialogType.DIALOG_BUTTONS,
                        DialogOptions.Priority.PRIORITY_LOW)
                        .setInputText("Unsupported characters")
                        .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.warningIcon))
                        .setSubtitle(WmcApplication.getContext().getString(R.string.dialog_message_not_sent))
                        .setPositiveButton(WmcApplication.getContext().getString(R.string.dialog_unsupported_chars_message))
                        .addButton(WmcApplication.getContext().getString(R.string.dialog_yes),
                                DialogButton.ButtonType.BUTTON_POSITIVE, new RunAfterDismissListener(callback))
                        .addButton(WmcApplication.getContext().getString(R.string.dialog_no),
                                DialogButton.ButtonType.BUTTON_NEGATIVE, new NoOpFragmentCallback())
                        .build()
        );
    }

    /**
     * Turns history entries into display items, keeping their order. Consecutive text messages
     * that qualify for grouping collect in splitEntries and are emitted as one item when a
     * non-groupable entry, the unread position or the end of input arrives. Every other entry
     * becomes its own item, and an UnreadSeparatorItem goes before the first undisplayed entry
     * when isUnreadDrawable allows it.
     */
    public static CopyOnWriteArrayList<BaseMessageEntry> createChatEntries(ChatFragment host, List<Entry> baseEntries) {
        CopyOnWriteArrayList<Entry> splitEntries = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<BaseMessageEntry> messageEntries = new CopyOnWriteArrayList<>();

        // The unread count comes from the fragment's history state, while the separator position
        // comes from the entries' displayed flags. Both must indicate unread entries before a
        // separator is drawn.
        long historyUnreadCount = host.getUnreadCount();
        // This is -1 when no entry qualifies as undisplayed. Then no index i matches, and no
        // separator is inserted.
        int firstUnreadEntry = ChatUtils.findFirstUndisplayedIndex(baseEntries);

        boolean isUnreadDrawable = false;
        if (!baseEntries.isEmpty() && historyUnreadCount > 0) {
            // type 1 entries are chat messages, type 8 entries are group chat messages
            if (baseEntries.get(0).getType() == Entry.ENTRY_CHAT && firstUnreadEntry > 0) {
                // A leading one-to-one chat message with an undisplayed entry after it is enough
                // to draw the separator.
                isUnreadDrawable = true;
            } else {
                // The unread separator is drawn only if an entry before the first
                // undisplayed one has a type outside the mask
                for (int j = 0; j < firstUnreadEntry; j++) {
                    Entry currentEntry = baseEntries.get(j);
                    if (!BitMaskUtils.intersects(397376L, currentEntry.getType())) {
                        isUnreadDrawable = true;
                        break;
                    }
                }
            }
        }

        boolean hasGroupedEntries = false;
        boolean unreadEntryFound = false;
        // The index can step back by one in the separator branch, so the entry at the unread
        // position is visited twice: once to insert the separator and once to place the entry
        // itself.
        for (int i = 0; i < baseEntries.size(); i++) {
            Entry currentEntry;
            currentEntry = baseEntries.get(i);

            boolean shouldPositionUnread;
            boolean shouldInsertUnread;
            boolean previousIsUnreadEntry;
            // On the first visit to the unread position shouldInsertUnread is set. On the revisit
            // after i-- previousIsUnreadEntry is set instead, which keeps that entry out of any
            // group formed before the separator.
            shouldPositionUnread = isUnreadDrawable && i == firstUnreadEntry;
            shouldInsertUnread = shouldPositionUnread && !unreadEntryFound;
            previousIsUnreadEntry = shouldPositionUnread && unreadEntryFound;

            if (currentEntry.getType() != Entry.ENTRY_CHAT && currentEntry.getType() != Entry.ENTRY_GROUP_CHAT
                    || shouldInsertUnread || previousIsUnreadEntry) {
                // Non-text entries and the unread position first flush any open group, so items
                // keep their relative order.
                if (hasGroupedEntries) {
                    messageEntries.add(MessageEntryBuilder.createMessageEntry(host, splitEntries));
                    splitEntries = new CopyOnWriteArrayList<>();
                    hasGroupedEntries = false;
                }

                // Non-text entries, and the entry revisited after the separator, become single
                // items. A null from the builder is dropped.
                if (!shouldInsertUnread) {
                    BaseMessageEntry item = MessageEntryBuilder.createMessageEntry(host, currentEntry);
                    if (item != null) {
                        messageEntries.add(item);
                    }
                    continue;
                }
            }

            // The first entry, when it is not the separator position, just opens a group without
            // comparison, because there is no previous entry.
            if (!(i == 0 && !shouldInsertUnread)) {
                ReportManagerAPI.debug("ChatUtils", "isUnreadEntryPosition=" + shouldPositionUnread
                        + " | insertUnreadEntry=" + shouldInsertUnread
                        + " | previousEntryIsUnreadEntry=" + previousIsUnreadEntry);
                if (shouldInsertUnread) {
                    // Adding the separator and stepping i back makes the same entry be processed
                    // again on the next pass, now with unreadEntryFound set.
                    messageEntries.add(new UnreadSeparatorItem(host, currentEntry));
                    i--;
                    unreadEntryFound = true;
                } else {
                    // Comparison uses the head of the open group, not the immediately preceding
                    // entry, so every member of a group matches its head.
                    Entry previousEntry = baseEntries.get(i - 1);
                    if (splitEntries != null && splitEntries.size() > 0) {
                        previousEntry = splitEntries.get(0);
                    }

                    // One-to-one text messages are candidates when both are chat entries with the
                    // same direction and non-empty content, and neither content is accepted by
                    // YoutubeClient.isYoutubeUrl.
                    if (!previousIsUnreadEntry && currentEntry.getType() == Entry.ENTRY_CHAT
                            && previousEntry.getType() == Entry.ENTRY_CHAT
                            && currentEntry.isIncoming() == previousEntry.isIncoming()
                            && (((ChatMessageEntry) currentEntry).getData() != null
                            && !TextUtils.isEmpty(((ChatMessageEntry) currentEntry).getData().getContent()))
                            && (((ChatMessageEntry) previousEntry).getData() != null
                            && !TextUtils.isEmpty(((ChatMessageEntry) previousEntry).getData().getContent()))
                            && !YoutubeClient.isYoutubeUrl(((ChatMessageEntry) currentEntry).getData().getContent())
                            && !YoutubeClient.isYoutubeUrl(((ChatMessageEntry) previousEntry).getData().getContent())) {
                        // Their timestamps must also fall within the 60000 window passed to
                        // AppUtils.areDatesWithin.
                        if (AppUtils.areDatesWithin(currentEntry.getTimestamp(), previousEntry.getTimestamp(), 60000L)) {
                            ChatMessage currentData = ((ChatMessageEntry) currentEntry).getData();
                            MessageStateMapper currentMapper = new MessageStateMapper(currentData);
                            ChatMessage previousData = ((ChatMessageEntry) previousEntry).getData();
                            MessageStateMapper previousMapper = new MessageStateMapper(previousData);
                            // Both must use the same tech, and only IM or xMS qualify.
                            if (currentMapper.getTech() == previousMapper.getTech()
                                    && (currentMapper.getTech() == MessageStateMapper.MessageTech.TECH_IM
                                    || currentMapper.getTech() == MessageStateMapper.MessageTech.TECH_XMS)) {
                                // Incoming messages group on these checks alone. Outgoing ones
                                // also need equal state, DISPLAYED for IM or DELIVERED for xMS; a
                                // message in any other state starts a new group.
                                if (currentEntry.isIncoming()) {
                                    splitEntries.add(currentEntry);
                                    hasGroupedEntries = true;
                                    continue;
                                } else {
                                    if (currentMapper.getState() == previousMapper.getState() &&
                                            (currentMapper.getState() == MessageStateMapper.MessageState.STATE_DISPLAYED
                                                    && currentMapper.getTech() == MessageStateMapper.MessageTech.TECH_IM
                                                    || currentMapper.getState() == MessageStateMapper.MessageState.STATE_DELIVERED
                                                    && currentMapper.getTech() == MessageStateMapper.MessageTech.TECH_XMS)) {
                                        splitEntries.add(currentEntry);
                                        hasGroupedEntries = true;
                                        continue;
                                    }
                                }
                            }
                        }
                    } else if (!previousIsUnreadEntry && currentEntry.getType() == Entry.ENTRY_GROUP_CHAT
                            && previousEntry.getType() == Entry.ENTRY_GROUP_CHAT
                            && currentEntry.isIncoming() && previousEntry.isIncoming()
                            && currentEntry.getPeer().getUsername().equals(previousEntry.getPeer().getUsername())
                            && (((GroupChatMessageEntry) currentEntry).getData() != null
                            && !TextUtils.isEmpty(((GroupChatMessageEntry) currentEntry).getData().getContent()))
                            && (((GroupChatMessageEntry) previousEntry).getData() != null
                            && !TextUtils.isEmpty(((GroupChatMessageEntry) previousEntry).getData().getContent()))
                            && !YoutubeClient.isYoutubeUrl(((GroupChatMessageEntry) currentEntry).getData().getContent())
                            && !YoutubeClient.isYoutubeUrl(((GroupChatMessageEntry) previousEntry).getData().getContent())) {
                        String currentFormattedTime = AppUtils.formatTime(currentEntry.getTimestamp());
                        String previousFormattedTime = AppUtils.formatTime(previousEntry.getTimestamp());
                        // Group-chat messages are joined only when their formatted times are
                        // equal, not by a fixed time window.
                        if (currentFormattedTime.equals(previousFormattedTime)) {
                            splitEntries.add(currentEntry);
                            hasGroupedEntries = true;
                            continue;
                        }
                    }

                    // An entry that failed every grouping test closes the open group, if any, and
                    // starts a new one headed by itself. Example: for incoming A followed by
                    // outgoing B and C, B fails the direction match, so A is emitted and B heads a
                    // group; C is then compared with B.
                    if (splitEntries.size() == 0) {
                        hasGroupedEntries = true;
                        splitEntries.add(currentEntry);
                    } else {
                        messageEntries.add(MessageEntryBuilder.createMessageEntry(host, splitEntries));
                        splitEntries = new CopyOnWriteArrayList<>();
                        splitEntries.add(currentEntry);
                        hasGroupedEntries = true;
                    }
                }
            } else {
                splitEntries.add(currentEntry);
                hasGroupedEntries = true;
            }
        }

        // Flushes the last open group, so the trailing messages are not lost.
        if (hasGroupedEntries) {
            messageEntries.add(MessageEntryBuilder.createMessageEntry(host, splitEntries));
        }

        return messageEntries;
    }

    /**
     * Returns the index of the first entry that is not displayed and whose type shares no bit with
     * the fixed mask. Returns -1 otherwise, including for an empty list.
     */
    public static int findFirstUndisplayedIndex(List<Entry> baseEntries) {
        for (int i = 0; i < baseEntries.size(); i++) {
            Entry baseEntry = baseEntries.get(i);
            if ((baseEntry.getType() & 0x61040) == 0 && !baseEntry.isDisplayed()) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isEntryTypeExcluded(EntryType entryType) {
        // Checks whether the Recent module's chat_list_entry_types_exceptions argument contains
        // this constant's name.
        return AppModuleManager.getInstance().argumentContains(
                "Recent", "chat_list_entry_types_exceptions",
                entryType.name()
        );
    }

    public static String getChatStatusText(URI remoteContact, ChatMessage.Tech tech, boolean isJoynUser) {
        // xMS file techs get an SMS label chosen by the isJoynUser flag; every other tech gets
        // getLastUsedStatus.
        return TechUtils.isXmsFileTech(tech) ? WmcApplication.getContext()
                .getString(isJoynUser ? R.string.chat_status_sms : R.string.chat_status_sms_only)
                : getLastUsedStatus(remoteContact);
    }

    /**
     * Among the contact's numbers whose capabilities report RCSe enabled, picks the one with the
     * latest last-active date and returns that number's status. Returns null when none qualifies.
     * Because before is strict, a tie keeps the earlier number.
     */
    public static String getLastUsedStatusForContact(Contact contact) {
        Date lastActiveDate = null;
        URI uri = null;
        for (URI phoneNumber : ChatUtils.phoneNumbersToUris(contact.getPhoneNumbers())) {
            Capabilities cap = CapabilitiesManager.getInstance().getCapabilities(phoneNumber, false, null);
            if (cap != null && cap.isRcseEnabled()) {
                Date date = cap.getLastActiveDate();
                if (date != null && (uri == null || lastActiveDate.before(date))) {
                    lastActiveDate = date;
                    uri = phoneNumber;
                }
            }
        }
        return uri != null ? getLastUsedStatus(uri) : null;
    }

    /**
     * Chooses the text in order. With a last-active date, an online contact inside
     * last_active_delta reads as active now, an older online contact reads as last seen plus a
     * relative date, and an offline contact gets the offline last-seen label. Without a date, an
     * online chat-capable contact reads ready to chat; otherwise offline.
     */
    public static String getLastUsedStatus(URI remoteContact) {
        Capabilities cap = CapabilitiesManager.getInstance().getCapabilities(remoteContact, false, null);
        Date dateToShow = cap != null ? cap.getLastActiveDate() : null;
        ReportManagerAPI.debug("ChatUtils", "last used date: " + dateToShow
                + "; isOnline=" + (cap != null && cap.isJoynOnline())
                + "; hasIm=" + (cap != null && cap.isChatEnabled()));
        String liveDetailsMessage;
        if (dateToShow != null) {
            // cap is non-null whenever dateToShow is, because the date is read from it.
            if (cap.isJoynOnline()) {
                // User is online: recently active users are shown as active now
                long lastActiveDelta = AppModuleManager.getInstance()
                        .getIntArgument("Recent", "last_active_delta");
                // Example: with a delta of 300000 ms and a last-active time 120000 ms ago, the
                // difference is below the delta, so active now is shown.
                if (new Date().getTime() - dateToShow.getTime() < lastActiveDelta) {
                    liveDetailsMessage = WmcApplication.getContext().getString(R.string.last_used_state_active_now);
                } else {
                    String lastSeenLabel = WmcApplication.getContext().getString(R.string.last_used_last_seen_label);
                    liveDetailsMessage = lastSeenLabel + ' '
                            + AppUtils.formatRelativeDate(dateToShow);
                }
            } else {
                String lastSeenLabel = WmcApplication.getContext().getString(R.string.last_used_last_seen_offline_label);
                liveDetailsMessage = lastSeenLabel + ' '
                        + AppUtils.formatRelativeDate(dateToShow);
            }
        } else if (cap != null) {
            if (cap.isJoynOnline() && cap.isChatEnabled()) {
                liveDetailsMessage = WmcApplication.getContext().getString(R.string.last_used_state_ready_to_chat);
            } else {
                liveDetailsMessage = WmcApplication.getContext().getString(R.string.last_used_state_offline);
            }
        } else {
            liveDetailsMessage = WmcApplication.getContext().getString(R.string.last_used_state_offline);
        }

        // A blank resource string becomes null, so callers must handle a null status.
        if (AppUtils.isBlank(liveDetailsMessage)) {
            ReportManagerAPI.debug("ChatUtils", "invalid online message");
            liveDetailsMessage = null;
        }
        ReportManagerAPI.debug("ChatUtils", "current online status is: " + liveDetailsMessage);
        return liveDetailsMessage;
    }

    public static boolean isSameAlias(URI remoteContact1, URI remoteContact2) {
        // A null URI counts as a null alias, so two nulls match, while a null and a URI match only
        // if that URI's alias is also null.
        String alias1 = remoteContact1 != null ? getDisplayAlias(remoteContact1) : null;
        String alias2 = remoteContact2 != null ? getDisplayAlias(remoteContact2) : null;
        return TextUtils.equals(alias1, alias2);
    }

    /**
     * The presence alias wins when capability discovery is on and the alias is non-empty;
     * otherwise the URI's own alias is used. Either alias is trimmed. A null URI gives an empty
     * string, while a URI without an alias gives null.
     */
    public static String getDisplayAlias(URI remoteContact) {
        String alias = null;
        if (remoteContact == null) {
            alias = "";
        } else {
            // Get alias from presence details
            if (CapabilityFlags.isCapabilityDiscoveryEnabled()) {
                PresenceData presenceData = PresenceManager.getInstance().getPresenceData(remoteContact);
                if (presenceData != null) {
                    alias = presenceData.getAlias();
                    if (!TextUtils.isEmpty(alias)) {
                        alias = alias.trim();
                        return alias;
                    }
                }
            }

            // Get alias from URI
            alias = remoteContact.getAlias();
            if (alias != null) {
                alias = alias.trim();
            }
        }
        return alias;
    }

    public static String getInternationalNumber(URI remoteUri) {
        String number = remoteUri.getUsername();
        return PhoneNumberUtils.toInternationalFormat(number);
    }

    public static boolean isSmsInterceptEnabled(ChatMessage.Tech tech) {
        if (tech != null) {
            // True only for xMS-only techs when the Configurations intercept_sms flag is on.
            return TechUtils.isXmsOnly(tech)
                    && AppModuleManager.getInstance().getBooleanArgument(
                    "Configurations", "intercept_sms");
        }
        ReportManagerAPI.warn("ChatUtils", "invalid tech");
        return false;
    }

    public static void applyChatFilter(HistoryFilter typeFilter) {
        // Replaces the filter's type mask with a fixed value, discarding any types set before.
        typeFilter.setTypes(131091);
    }

    public static boolean isCurrentChat(URI msisdn) {
        // Returns false whenever the keyguard is locked; the state is checked before the lookup
        // and again after it.
        if (DeviceUtils.isKeyguardLocked()) {
            return false;
        }

        URI currentUri = ChatManager.getInstance().getCurrentChatUri();
        // Matches on the hashCode of the current chat URI rather than equals. A null msisdn throws
        // once a current chat exists.
        return currentUri != null && currentUri.hashCode() == msisdn.hashCode()
                && !DeviceUtils.isKeyguardLocked();
    }
}
