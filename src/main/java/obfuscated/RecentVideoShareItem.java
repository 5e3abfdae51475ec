/*
 * Recent-list row for a video share, built the same way as the image share row. updateFromEntry
 * chooses an incoming or outgoing text from the VideoShareEntry and records any draft. bindView
 * fills the general row layout with the draft or that text plus a direction icon. No transfer
 * state is cached, so isOlderThan compares timestamps only.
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
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.VideoShareEntry;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.utils.ViewCacheUtils;

public class RecentVideoShareItem extends RecentEntry
{
	/**
	 * Calls updateFromEntry at once; an entry that is not a VideoShareEntry makes the cast there
	 * throw ClassCastException.
	 */
	public RecentVideoShareItem(BaseFragment host, Entry entry)
	{
		super(host);
		logTag = "RecentEntryVideoShare";

		updateFromEntry(entry, true);
	}

	@Override
	public void updateFromEntry(Entry entry, boolean needDraft)
	{
		super.bindEntry(entry, needDraft, true);

		// show icon and message according direction
		if (((VideoShareEntry) entry).isIncoming())
		{
			messageText = new SpannableString(host.getString(R.string.content_share_incoming_video_share));
		}
		else
		{
			messageText = new SpannableString(host.getString(R.string.content_share_outgoing_video_share));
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

		// show draft if exists
		if (!TextUtils.isEmpty(draftText) && unreadCount == 0)
		{
			// A draft is shown only when there are no unread messages; with unreadCount above 0
			// the video share text is shown instead.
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
			tv_last_message.setText(messageText);

			// The icon is set only for a VideoShareEntry; for any other entry, or null, the text
			// is set and the background left untouched.
			if (entry != null && entry instanceof VideoShareEntry)
			{
				// set the video share icon
				int videoShareIcon = getVideoShareIcon((VideoShareEntry) entry);
				if (videoShareIcon != 0)
				{
					tv_last_message.setBackgroundResource(videoShareIcon);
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
		// A strictly earlier history timestamp means older, so an update carrying the same time
		// returns false and does not count as newer.
		return historyTimestamp.compareTo(entry.getHistoryTimestamp()) < 0;
	}

	@Override
	public int getViewType()
	{
		return EntryType.RECENT_ENTRY_GENERAL.ordinal();
	}

	/**
	 * Returns the resource id of the video share icon
	 *
	 * @param videoShareEntry object videoShare
	 * @return video share icon
	 */
	private int getVideoShareIcon(VideoShareEntry videoShareEntry)
	{
		// Direction picks the message variant of the call icons: incoming uses
		// iconCallIncomingMessage and outgoing uses iconCallOutgoingMessage. A null entry yields 0
		// with a warning.
		int resId = 0;
		if (videoShareEntry == null)
		{
			ReportManagerAPI.warn(logTag, "invalid entry, returning 0 resource");
		}
		else if (videoShareEntry.isIncoming())
		{
			resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconCallIncomingMessage);
		}
		else
		{
			resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconCallOutgoingMessage);
		}

		return resId;
	}
}
