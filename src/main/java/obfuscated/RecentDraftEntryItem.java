/*
 * Shows a draft entry in the recent list by reusing the chat row, filling only the draft text,
 * which is converted to a spannable with emoticons.
 */
package obfuscated;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.DraftEntry;
import com.dortatra.wcl.Entry;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.utils.EmoticonManager;

/**
 * This class represents a RecentEntry draft item from the recent entry list
 */
public class RecentDraftEntryItem extends RecentChatEntryItem {

    public RecentDraftEntryItem(BaseFragment hostFragment, Entry entry) {
        // Uses the parent constructor that binds nothing, then sets its own tag before binding.
        // The parent's previewText and state stay unset.
        super(hostFragment);
        this.logTag = "RecentEntryDraft";
        updateFromEntry(entry, true);
    }

    @Override
    public void updateFromEntry(Entry newRecentChat, boolean readAvatar) {
        super.bindEntry(newRecentChat, readAvatar, true);
        // The entry must be a DraftEntry. Its content becomes draftText, which the parent bindView
        // shows when unreadCount is 0.
        String draft = ((DraftEntry) newRecentChat).getContent();
        draftText = EmoticonManager.getInstance().toSpannable(host.getActivity(), draft, R.dimen.emoticon_last_message);
    }

    @Override
    public boolean isOlderThan(Entry another) {
        // Plain timestamp order, without the parent's same-message state check.
        return historyTimestamp.compareTo(another.getHistoryTimestamp()) < 0;
    }

    @Override
    public int getViewType() {
        return EntryType.RECENT_ENTRY_GENERAL.ordinal();
    }

}
