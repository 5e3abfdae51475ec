/*
 * Recent-list row for a vCard file transfer. updateFromEntry caches the transfer state, records
 * any draft, updates the status icon and picks a received or sent description. bindView shows
 * either the draft or that description with the vCard icon. isOlderThan uses the cached state, so
 * the row also counts as outdated when the same transfer changes state, not only when a newer
 * entry arrives.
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
import com.calmetra.wmc.utils.ViewCacheUtils;

/**
 * Handles the UI data to display in a {@link com.dortatra.wcl.FileTransferEntry} that contains VCard messages.
 */
public class RecentVCardItem extends RecentEntry
{

	/**
	 * Transfer state seen at the last updateFromEntry; isOlderThan compares it to detect a state
	 * change of the same transfer.
	 */
	private FileTransferInfo.State state;

	/**
	 * Binds the entry right away, so it must be a FileTransferEntry or the cast in updateFromEntry
	 * throws ClassCastException.
	 */
	public RecentVCardItem(BaseFragment host, Entry entry)
	{
		super(host);
		logTag = "RecentEntryVCard";

		updateFromEntry(entry, true);
	}

	@Override
	public void updateFromEntry(Entry entry, boolean needDraft)
	{
		// bind entry
		super.bindEntry(entry, needDraft, true);

		// cache the file transfer info
		FileTransferInfo fileTransferInfo = ((FileTransferEntry) entry).getData();

		// update vcard state
		state = fileTransferInfo.getState();

		// mark this conversation row if there is a draft
		updateDraft(entry);

		// update status icon
		updateStatusIcon(fileTransferInfo);

		// set the message text
		messageText = new SpannableString(WmcApplication.getContext().getString(entry.isIncoming() ?
				R.string.feature_vcard_received_network_description : R.string.feature_vcard_sent_network_description));
	}

	@Override
	public View bindView(View convertView, LayoutInflater inflater, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.recent_entry_general_item, parent, false);
		}

		TextView tv_last_message = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message);

		//show draft icon if there is a draft
		if (!TextUtils.isEmpty(draftText) && unreadCount == 0)
		{
			// Shown only when a draft exists and unreadCount is 0; any unread message makes the
			// row show the description instead.
			tv_last_message.setText(draftText);

			int draftIconResId = getDraftIcon();
			if (draftIconResId != 0)
			{
				tv_last_message.setBackgroundResource(draftIconResId);
			}
			else
			{
				ReportManagerAPI.warn(logTag, "invalid resource");
			}
		}
		else
		{
			// Unlike the image and video share rows, the icon here does not depend on the
			// transfer's direction.
			tv_last_message.setText(messageText);

			int locationIconResId = getVCardIcon();
			if (locationIconResId != 0)
			{
				tv_last_message.setBackgroundResource(locationIconResId);
			}
			else
			{
				ReportManagerAPI.warn(logTag, "invalid resource");
			}
		}

		return super.bindView(convertView, inflater, parent);
	}

	@Override
	public boolean isOlderThan(Entry entry)
	{
		if (entry instanceof FileTransferEntry)
		{
			FileTransferInfo info = ((FileTransferEntry) entry).getData();

			// && binds tighter than ||, so this is true when the same transfer id now has a
			// different state, or when the entry's timestamp is later. For example, same id,
			// changed state and equal timestamps give true, while a different id with equal
			// timestamps gives false.
			return info.getState() != state && info.getId() == this.entry.getId()
					|| historyTimestamp.compareTo(entry.getHistoryTimestamp()) < 0;
		}

		// Entries that are not file transfers are compared by timestamp only.
		return historyTimestamp.compareTo(entry.getHistoryTimestamp()) < 0;
	}

	@Override
	public int getViewType()
	{
		return EntryType.RECENT_ENTRY_GENERAL.ordinal();
	}

	/**
	 * Gets the resource ID of the vCard icon
	 */
	private int getVCardIcon()
	{
		// A result of 0 means the theme attribute did not resolve, and bindView then only logs a
		// warning.
		int resId = 0;

		resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconVcardShare);

		return resId;
	}

}
