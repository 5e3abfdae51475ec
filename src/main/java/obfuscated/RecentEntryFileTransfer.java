/*
 * Builds a recent-list row for a single file transfer. The constructor passes the entry to
 * updateFromEntry, which stores the transfer state, hands the info to updateStatusIcon and picks a
 * sticker-received, sticker-sent or default description as messageText. bindView later shows
 * either the draft or that description with a matching icon, then lets the base class finish the
 * row. isOlderThan uses the stored state so that a state change on the same transfer makes the
 * incoming entry count as newer.
 */
package obfuscated;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.FileTypes;
import com.calmetra.wmc.utils.ViewCacheUtils;

public class RecentEntryFileTransfer extends RecentEntry {

    /**
     * Transfer state as last seen by updateFromEntry; isOlderThan compares each incoming entry
     * against it.
     */
    private FileTransferInfo.State fileState;

    /**
     * Constructor
     *
     * @param host  The container recent fragment
     * @param entry The entry to use
     */
    public RecentEntryFileTransfer(BaseFragment host, Entry entry) {
        super(host);
        logTag = RecentEntryFileTransfer.class.getSimpleName();
        // Passes true as forceUpdate so the new row takes its data from the given entry at
        // construction.
        updateFromEntry(entry, true);
    }

    @Override
    public View bindView(View convertView, LayoutInflater inflater, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recent_entry_general_item, parent, false);
        }

        TextView lastMessage = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message);
        // A draft is shown only when nothing is unread: with unreadCount 3 the transfer
        // description is shown even if a draft exists.
        if (!TextUtils.isEmpty(draftText) && unreadCount == 0) {
            lastMessage.setText(draftText);
            int resId = getDraftIcon();
            // A resource id of 0 means no icon was resolved; the background is then left as it was
            // and only a warning is logged.
            if (resId != 0) {
                lastMessage.setBackgroundResource(resId);
            } else {
                ReportManagerAPI.warn(logTag, "invalid resource");
            }
        } else {
            lastMessage.setText(messageText);
            // The icon is chosen only for file transfer entries; any other entry keeps the
            // background the view already had.
            if (entry != null && entry instanceof FileTransferEntry) {
                int resId = getIconResource((FileTransferEntry) entry);
                if (resId != 0) {
                    lastMessage.setBackgroundResource(resId);
                } else {
                    ReportManagerAPI.warn(logTag, "invalid resource");
                }
            }
        }

        return super.bindView(convertView, inflater, parent);
    }

    @Override
    public boolean isOlderThan(Entry target) {

        // Important:
        // An entry is considered older if:
        // - the target state is different and the id matches ( this way entry is considered
        //   newer and is updated )
        // - the timestamp comparator says it is older.

        if (target instanceof FileTransferEntry) {
            FileTransferInfo info = ((FileTransferEntry) target).getData();
            // Example: fileState is one state and a target with the same id arrives in another;
            // true is returned, so this row counts as older and is updated even when the
            // timestamps are equal.
            if (info.getState() != fileState && info.getId() == entry.getId()) return true;
        }

        // A negative comparison means this row's history timestamp comes before the target's.
        return historyTimestamp.compareTo(target.getHistoryTimestamp()) < 0;
    }

    @Override
    public void updateFromEntry(Entry entry, boolean forceUpdate) {

        // Base fields are bound first; the draft is then refreshed from the same entry.
        super.bindEntry(entry, forceUpdate, true);
        updateDraft(entry);

        // Get file transfer info
        FileTransferEntry fileTransferEntry = (FileTransferEntry) entry;
        // The cast requires a FileTransferEntry; any other entry type throws ClassCastException
        // here.
        FileTransferInfo info = fileTransferEntry.getData();

        // Update State
        fileState = info.getState();

        // Update state related info
        updateStatusIcon(info);

        // Check if the entry is an sticker
        if (FileTypes.isSticker(fileTransferEntry.getData().getFileType())) {
            // Check received or sent sticker
            if (fileTransferEntry.isIncoming()) {
                messageText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_filetransfer_sticker_received_network_description));
            } else {
                messageText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_filetransfer_sticker_sent_network_description));
            }
        } else {
            // Use default network description text
            messageText = new SpannableString(WmcApplication.getContext().getString(R.string.feature_filetransfer_default_network_description));
        }
    }

    /**
     * Gets the icon resource according to the entry type
     */
    private int getIconResource(FileTransferEntry entry) {

        // 0 means no icon and is returned for a null entry; bindView checks for it before setting
        // a background.
        int resId = 0; // undefined

        if (entry == null) {
            // Report broken context
            ReportManagerAPI.warn(logTag, "invalid entry, returning 0");
        } else {
            // Get icon resource
            if (FileTypes.isSticker(entry.getData().getFileType())) {
                resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconSticker);
            } else {
                resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconFileTransfer);
            }
        }

        // Done
        return resId;
    }

    @Override
    public int getViewType() {
        // File transfer rows reuse the general row view type, matching the general layout inflated
        // in bindView.
        return RecentEntry.EntryType.RECENT_ENTRY_GENERAL.ordinal();
    }

}
