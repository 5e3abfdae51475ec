/*
 * Maps library chat entries to the BaseMessageEntry subclass that renders them in a chat list. The
 * two createMessageEntry overloads share one dispatch: the entry's numeric type picks the branch.
 * Inside the file-transfer branch, the peer decides between the group and one-to-one forms, and
 * the file name or file type then picks vCard, sticker, audio, MMS or a generic file. Chat and
 * group messages split on whether the text is a YouTube link. A null input yields a typing entry,
 * while invalid or unknown types are logged and yield null, so callers must handle null.
 */
package com.calmetra.wmc.chats.object;

import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.chats.ui.GroupChatFragment;
import com.calmetra.wmc.social.YoutubeClient;
import com.calmetra.wmc.utils.FileTypes;

import java.util.List;

/**
 * Static factory with no state of its own.
 */
public class MessageEntryBuilder {

    /**
     * Creates the appropriate MessageEntry for its entry type
     *
     * @param chatFragment     The chat fragment
     * @param entry            Entry to be created to MessageEntry object
     */
    public static BaseMessageEntry createMessageEntry(ChatFragment chatFragment, Entry entry) {

        // A null entry is rendered as an IsTypingEntry rather than rejected.
        if (entry == null) {
            return new IsTypingEntry(chatFragment);
        }

        // Each case matches one exact value; any other value, including a sum such as 3, reaches
        // default and yields null.
        switch (entry.getType()) {
            case -1: // invalid entry
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "MessageEntryBuilder", "ENTRY_INVALID");
                return null;
            case 1: { // chat message
                // A chat message whose text preview is recognised as a YouTube link gets the video
                // entry; all other text uses the plain single-message balloon.
                if (YoutubeClient.isYoutubeUrl(entry.getTextPreview())) {
                    return new YoutubeMessageEntry(chatFragment, entry);
                } else {
                    return new MessageEntryChatSingle(chatFragment, entry);
                }
            }
            case 2: { // file transfer
                // The cast relies on every type-2 entry being a FileTransferEntry; any other class
                // here throws ClassCastException.
                FileTransferInfo info = ((FileTransferEntry) entry).getData();

                // Group detection uses the transfer's own peer. In this branch, position stays -1
                // for outgoing files and becomes chatFragment.getUriId of the sender for incoming
                // ones.
                if (GroupChatUtils.isGroupChatURI(info.getPeer())) {
                    int position = -1;
                    boolean incoming = info.isIncoming();
                    if (incoming) {
                        position = chatFragment.getUriId(info.getFrom());
                    }

                    // Tests run in a fixed order, so a file matching several of them takes the
                    // first: vCard by file name, then sticker and audio by file type, then MMS by
                    // file name, otherwise a generic file item. The group sticker item is the only
                    // group item built without a position.
                    if (FileTypes.isVcardFileName(info.getFileName())) {
                        return new GroupVCardMessageEntry(chatFragment, entry, position, info.getFrom());
                    } else if (FileTypes.isSticker(info.getFileType())) {
                        return new GroupFileTransferStickerItem(chatFragment, entry, info.getFrom());
                    } else if (FileTypes.isAudio(info.getFileType())) {
                        return new GroupAudioEntry(chatFragment, entry, position, info.getFrom());
                    } else if (FileTypes.isMmsFileName(info.getFileName())) {
                        return new GroupMmsItem(chatFragment, entry, position, info.getFrom());
                    } else {
                        return new GroupFileTransferItem(chatFragment, entry, position, info.getFrom());
                    }
                } else if (FileTypes.isVcardFileName(info.getFileName())) {
                    return new VCardMessageEntry(chatFragment, entry);
                } else if (FileTypes.isSticker(info.getFileType())) {
                    return new FileTransferStickerEntry(chatFragment, entry);
                } else if (FileTypes.isAudio(info.getFileType())) {
                    return new AudioMessageEntry(chatFragment, entry);
                } else if (FileTypes.isMmsFileName(info.getFileName())) {
                    return new MmsMessageEntry(chatFragment, entry);
                } else {
                    return new FileTransferMessageEntry(chatFragment, entry);
                }
            }
            case 8: { // group chat message
                // The cast requires type-8 entries to be GroupChatMessageEntry instances.
                GroupChatMessage groupChatMessage = ((GroupChatMessageEntry) entry).getData();

                // -1 marks an outgoing message; only incoming ones get an id from the fragment,
                // looked up by the entry's peer, which is also passed as the sender.
                int position = -1;
                boolean incoming = groupChatMessage.getIncoming();
                if (incoming) {
                    position = chatFragment.getUriId(entry.getPeer());
                }

                if (YoutubeClient.isYoutubeUrl(entry.getTextPreview())) {
                    return new GroupYoutubeItem(chatFragment, entry, position, entry.getPeer());
                } else {
                    // This cast needs the caller's fragment to be a GroupChatFragment; a plain
                    // ChatFragment throws ClassCastException here.
                    return new GroupChatEntry((GroupChatFragment) chatFragment, entry, position, entry.getPeer());
                }
            }
            case 16: { // user location
                Location location = ((LocationEntry) entry).getData();

                // For locations, group detection looks at the entry's peer, while the position and
                // the sender both come from the location's from field.
                if (GroupChatUtils.isGroupChatURI(entry.getPeer())) {
                    int position = -1;
                    boolean incoming = location.isIncoming();
                    if (incoming) {
                        position = chatFragment.getUriId(location.getFrom());
                    }
                    return new GroupLocationItem((GroupChatFragment) chatFragment, entry, position, location.getFrom());
                } else {
                    return new MessageLocationEntry(chatFragment, entry);
                }
            }
            case 64: { // group chat participants
                // Participant-change rows need no further branching.
                return new ParticipantsEntryItem(chatFragment, entry);
            }
            default:
                // Unknown types are logged with their value and produce null, the same result as
                // the invalid type.
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "MessageEntryBuilder",
                                     "Unhandled entry type " + entry.getType());
                return null;
        }
    }

    /**
     * Creates the appropriate MessageEntry for its entry type
     *
     * @param chatFragment  The chat fragment.
     * @param messageEntries The list of entries; the first one decides the type.
     */
    public static BaseMessageEntry createMessageEntry(ChatFragment chatFragment,
                                                      List<Entry> messageEntries) {

        // Only the first element is checked for null. An empty list is not handled and get(0)
        // throws, so callers must pass at least one entry. Only the first entry decides the class;
        // the whole list is handed to the constructor so its messages render in one row.
        if (messageEntries == null || messageEntries.get(0) == null) {
            return new IsTypingEntry(chatFragment);
        }

        switch (messageEntries.get(0).getType()) {
            case -1: // invalid entry
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "MessageEntryBuilder", "ENTRY_INVALID");
                return null;
            case 1: { // chat message
                ChatMessageEntry mesEntry = (ChatMessageEntry) messageEntries.get(0);
                // Unlike the single-entry overload, this looks for an extractable video id in the
                // first message's full content instead of testing the text preview. The two
                // overloads can therefore pick different classes for the same message.
                String videoId = YoutubeClient.extractVideoId(mesEntry.getData().getContent());
                if (videoId != null) {
                    return new YoutubeMessageEntry(chatFragment, messageEntries);
                } else {
                    return new MessageEntryChatSingle(chatFragment, messageEntries);
                }

            }
            case 2: { // file transfer
                FileTransferInfo info = ((FileTransferEntry) messageEntries.get(0)).getData();

                // Group detection here uses the first entry's peer, not the transfer info's peer
                // used by the single-entry overload.
                if (GroupChatUtils.isGroupChatURI(messageEntries.get(0).getPeer())) {
                    int position = -1;
                    boolean incoming = info.isIncoming();
                    if (incoming) {
                        position = chatFragment.getUriId(info.getFrom());
                    }

                    // Same test order as the single-entry form: vCard name, sticker type, audio
                    // type, MMS name, then generic file.
                    if (FileTypes.isVcardFileName(info.getFileName())) {
                        return new GroupVCardMessageEntry(chatFragment, messageEntries, position, info.getFrom());
                    } else if (FileTypes.isSticker(info.getFileType())) {
                        return new GroupFileTransferStickerItem(chatFragment, messageEntries, info.getFrom());
                    } else if (FileTypes.isAudio(info.getFileType())) {
                        return new GroupAudioEntry(chatFragment, messageEntries, position, info.getFrom());
                    } else if (FileTypes.isMmsFileName(info.getFileName())) {
                        return new GroupMmsItem(chatFragment, messageEntries, position, info.getFrom());
                    } else {
                        return new GroupFileTransferItem(chatFragment, messageEntries, position, info.getFrom());
                    }
                } else if (FileTypes.isVcardFileName(info.getFileName())) {
                    return new VCardMessageEntry(chatFragment, messageEntries);
                } else if (FileTypes.isSticker(info.getFileType())) {
                    return new FileTransferStickerEntry(chatFragment, messageEntries);
                } else if (FileTypes.isAudio(info.getFileType())) {
                    return new AudioMessageEntry(chatFragment, messageEntries);
                } else if (FileTypes.isMmsFileName(info.getFileName())) {
                    return new MmsMessageEntry(chatFragment, messageEntries);
                } else {
                    return new FileTransferMessageEntry(chatFragment, messageEntries);
                }
            }
            case 8: { // group chat message
                GroupChatMessage groupChatMessage =
                    ((GroupChatMessageEntry) messageEntries.get(0)).getData();

                int position = -1;
                boolean incoming = groupChatMessage.getIncoming();
                if (incoming) {
                    // Position is looked up from the first entry's peer, which is also passed as
                    // the sender.
                    position = chatFragment.getUriId(messageEntries.get(0).getPeer());
                }

                // The group YouTube item receives only the first entry, while the plain group chat
                // entry receives the whole list.
                if (YoutubeClient.isYoutubeUrl(messageEntries.get(0).getTextPreview())) {
                    return new GroupYoutubeItem(chatFragment, messageEntries.get(0), position,
                                                messageEntries.get(0).getPeer());
                } else {
                    return new GroupChatEntry((GroupChatFragment) chatFragment, messageEntries,
                                              position, messageEntries.get(0).getPeer());
                }
            }
            case 16: { // user location
                Location location = ((LocationEntry) messageEntries.get(0)).getData();

                // The group test uses the location's peer; position and sender both come from the
                // location's from field.
                if (GroupChatUtils.isGroupChatURI(location.getPeer())) {
                    int position = -1;
                    boolean incoming = location.isIncoming();
                    if (incoming) {
                        position = chatFragment.getUriId(location.getFrom());
                    }
                    return new GroupLocationItem((GroupChatFragment) chatFragment, messageEntries,
                                                 position, location.getFrom());
                } else {
                    return new MessageLocationEntry(chatFragment, messageEntries);
                }
            }
            case 64: { // group chat participants
                // Participant rows take the whole list without branching.
                return new ParticipantsEntryItem(chatFragment, messageEntries);
            }
            default:
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "MessageEntryBuilder",
                                     "Unhandled entry type " + messageEntries.get(0).getType());
                return null;
        }
    }

    /**
     * Creates the message entry with animate flag.
     *
     * @param chatFragment  The chat fragment.
     * @param entry The entry
     * @param animate whether a sticker entry animates
     * @return BaseMessageEntry
     */
    public static BaseMessageEntry createMessageEntryWithFlag(ChatFragment chatFragment,
                                                              Entry entry, boolean animate) {
        // Delegates to the single-entry factory and sets the flag only when the result is a
        // FileTransferStickerEntry; any other result, null included, is returned as is.
        BaseMessageEntry baseMessageEntry = createMessageEntry(chatFragment, entry);
        if (baseMessageEntry != null && baseMessageEntry instanceof FileTransferStickerEntry) {
            ((FileTransferStickerEntry) baseMessageEntry).setAnimate(animate);
        }
        return baseMessageEntry;
    }

    /**
     * Retrieves the number of entries in the EntryType enum.
     *
     * @return int
     */
    public static int getMessageEntryTypeCount() {
        // Equals the number of EntryType constants. getViewType implementations such as
        // MessageEntryChatSingle's return an EntryType ordinal, so each view type stays below this
        // count, as Android list adapters require.
        return BaseMessageEntry.EntryType.values().length;
    }
}
