/*
 * Recent-list row for an image share. updateFromEntry stores the entry, picks an incoming or
 * outgoing message text and records any draft. bindView later fills the general row layout with
 * either the draft or that text plus a direction icon. The constructor runs updateFromEntry at
 * once, so the entry must be a FileTransferEntry.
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
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.utils.ViewCacheUtils;

public class RecentImageShareItem extends RecentEntry
{
	public RecentImageShareItem(BaseFragment host, Entry entry)
	{
		super(host);
		logTag = "RecentEntryImageShare";

		updateFromEntry(entry, true);
	}

	/**
	 * The cast requires a FileTransferEntry; any other Entry throws ClassCastException here.
	 */
	@Override
	public void updateFromEntry(Entry entry, boolean needDraft)
	{
		super.bindEntry(entry, needDraft, true);

		// show icon and message according direction
		if (((FileTransferEntry) entry).isIncoming())
		{
			messageText = new SpannableString(host.getString(R.string.content_share_incoming_image_share));
		}
		else
		{
			messageText = new SpannableString(host.getString(R.string.content_share_outgoing_image_share));
		}

		// mark this conversation row if there is a draft
		updateDraft(entry);
	}

	@Override
	public View bindView(View convertView, LayoutInflater inflater, ViewGroup parent)
	{
		// setup convertView
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.recent_entry_general_item, parent, false);
		}

		TextView tv_last_message = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message);

		// show draft according
		if (!TextUtils.isEmpty(draftText) && unreadCount == 0)
		{
			// Reached only when a draft exists and the row has no unread messages; unread messages
			// take precedence and show the message text instead.
			tv_last_message.setText(draftText);

			int draftIconResId = getDraftIcon();
			// Zero means no drawable was resolved from the theme, so the background is not set and
			// only a warning is logged.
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
			tv_last_message.setText(messageText);

			// The direction icon is applied only when the bound entry is a FileTransferEntry;
			// otherwise only the text is set.
			if (entry != null && entry instanceof FileTransferEntry)
			{
				// set the image share icon
				int imageShareIcon = getImageShareIcon((FileTransferEntry) entry);
				if (imageShareIcon != 0)
				{
					tv_last_message.setBackgroundResource(imageShareIcon);
				}
				else
				{
					ReportManagerAPI.warn(logTag, "invalid resource");
				}
			}
		}

		return super.bindView(convertView, inflater, parent);
	}

	@Override
	public boolean isOlderThan(Entry entry)
	{
		// True when this row's history timestamp is strictly earlier than the entry's. For
		// example, 1000 ms against 2000 ms gives a negative compareTo and true, while equal times
		// give false.
		return historyTimestamp.compareTo(entry.getHistoryTimestamp()) < 0;
	}

	@Override
	public int getViewType()
	{
		// Same view type as the vCard and video share rows, which all inflate
		// recent_entry_general_item, so the list can reuse their views for one another.
		return EntryType.RECENT_ENTRY_GENERAL.ordinal();
	}

	/**
	 * Returns the resource id of the image share icon
	 *
	 * @param fileTransferEntry object image share
	 * @return image share icon
	 */
	private int getImageShareIcon(FileTransferEntry fileTransferEntry)
	{
		// Stays 0 for a null entry, and bindView treats 0 as no icon.
		int resId = 0;
		if (fileTransferEntry == null)
		{
			ReportManagerAPI.warn(logTag, "invalid entry, returning resource 0");
		}
		else if (fileTransferEntry.isIncoming())
		{
			resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconCallIncoming);
		}
		else
		{
			resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconCallOutgoing);
		}

		return resId;
	}
}
