package obfuscated;

import com.dortatra.wcl.CallEntry;
import com.dortatra.wcl.CallListEntry;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.DraftEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatInfoEntry;
import com.dortatra.wcl.GroupChatInfoParticipantsEntry;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatMessageListEntry;
import com.dortatra.wcl.GroupDraftEntry;
import com.dortatra.wcl.GroupFileTransferListEntry;
import com.dortatra.wcl.GroupLocationListEntry;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.VideoShareEntry;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.utils.FileTypes;

/**
 * Builds the recent list row that shows a history entry.
 */
public final class RecentEntryFactory {

    private static final String TAG = "RecentEntryFactory";

    private RecentEntryFactory() {
    }

    /**
     * @return the row for the entry, or null for an entry type the recent list doesn't show
     */
    public static RecentEntry create(Entry entry, BaseFragment host) {
        if (entry instanceof GroupChatInfoEntry) {
            return createFromGroupInfo(((GroupChatInfoEntry) entry).getData(), host);
        }
        if (entry instanceof GroupChatMessageListEntry || entry instanceof GroupChatMessageEntry
                || entry instanceof GroupChatInfoParticipantsEntry || entry instanceof GroupFileTransferListEntry
                || entry instanceof GroupLocationListEntry || entry instanceof GroupDraftEntry) {
            return new RecentEntryGroupChat(host, entry);
        }
        if (entry instanceof ChatMessageEntry) {
            return new RecentChatEntryItem(host, entry);
        }
        if (entry instanceof DraftEntry) {
            return new RecentDraftEntryItem(host, entry);
        }
        if (entry instanceof CallEntry) {
            return new RecentCallEntryItem(host, entry);
        }
        if (entry instanceof CallListEntry) {
            return new RecentConferenceEntryItem(host, entry);
        }
        if (entry instanceof LocationEntry) {
            return new RecentLocationItem(host, entry);
        }
        if (entry instanceof VideoShareEntry) {
            return new RecentVideoShareItem(host, entry);
        }
        if (entry instanceof FileTransferEntry) {
            if (entry.getType() == Entry.ENTRY_IMAGE_SHARE) {
                return new RecentImageShareItem(host, entry);
            }
            if (FileTypes.isVcardFileName(((FileTransferEntry) entry).getData().getFileName())) {
                return new RecentVCardItem(host, entry);
            }
            return new RecentEntryFileTransfer(host, entry);
        }
        ReportManagerAPI.debug(TAG, "no recent row for entry " + entry);
        return null;
    }

    public static RecentEntry createFromGroupInfo(GroupChatInfo groupChatInfo, BaseFragment host) {
        return new RecentEntryGroupChat(host, groupChatInfo);
    }
}
