package obfuscated;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.ui.CallLogFragment;
import com.calmetra.wmc.chats.ui.ChatListFragment;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;

/**
 * Recent entry that is shown as the last entry of the conversation list in order to allow loading more conversations
 * to the database/list
 */
public class RecentLoadMoreItem extends RecentEntry
{
	/**
	 * Enum with the possible values for the mode to load more recents
	 */
	private enum LoadMoreMode
	{
		BUTTON, AUTO
	}

	// Controls which mode to load more items is used
	private static final LoadMoreMode loadMode = LoadMoreMode.valueOf(AppModuleManager.getInstance().getArgument(
			"Recent", "load_more_mode"));

	private TextView label;

	private ProgressBar spinner;

	@Override
	public int compareTo(Object o)
	{
		// Always 0, because compareByDate below is overridden to return 0.
		return compareByDate((RecentEntry) o);
	}

	public RecentLoadMoreItem(BaseFragment host)
	{
		super(host);
		logTag = "RecentEntryLoadMore";
		// Epoch date, so this row carries the oldest possible timestamp.
		historyTimestamp = new Date(0);
	}

	@Override
	public boolean isOlderThan(Entry entry)
	{
		// Never reports itself older, so no incoming entry replaces this row.
		return false;
	}

	@Override
	public void updateFromEntry(Entry entry, boolean needDraft)
	{
		// no implementation needed on a item used to load more recent entries
	}

	@Override
	public View bindView(View convertView, LayoutInflater inflater, ViewGroup parent)
	{
		// setup convertView
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.recent_load_more_item, parent, false);
		}

		label = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_load_more);
		spinner = (ProgressBar) ViewCacheUtils.findViewCached(convertView, R.id.pb_spinner);

		// In case we are AUTOMATIC mode, change this item to UI of "Loading more content" mode, start spinner and load
		// more content
		if (loadMode == LoadMoreMode.AUTO)
		{
			// In AUTO mode every bind of this row requests more history, so each time the row is
			// bound another load starts.
			loadMore();

			label.setText(R.string.recent_loading_more);
			if (spinner.getVisibility() != View.VISIBLE)
			{
				spinner.setVisibility(View.VISIBLE);
			}
		}
		// This is in case we are BUTTON mode, so we show UI as normal "Load more" button
		else
		{
			label.setText(R.string.recent_load_more);
			if (spinner.getVisibility() != View.GONE)
			{
				spinner.setVisibility(View.GONE);
			}
		}

		// Returned directly without calling super.bindView, unlike the other rows.
		return convertView;
	}

	@Override
	public void openChat(FragmentActivity activity, Fragment fromFragment, boolean forceOpen)
	{
		// Handles open chat if we are in BUTTON mode. When user clicks this item, it changes UI of this item to
		// "Loading more content" mode and we start loading more content (history)
		if (loadMode == LoadMoreMode.BUTTON && activity != null)
		{
			label.setText(R.string.recent_loading_more);
			if (spinner.getVisibility() != View.VISIBLE)
			{
				spinner.setVisibility(View.VISIBLE);
			}

			loadMore();
		}
	}

	/** Loads more items */
	private void loadMore()
	{
		// Only chat and call list hosts can load more; any other host, or null, makes this a
		// no-op.
		if (host != null)
		{
			// Load more recents
			// if we are a chats fragment
			if (host instanceof ChatListFragment)
			{
				((ChatListFragment) host).loadMoreHistory();
			}
			// if we are a calls fragment
			else if (host instanceof CallLogFragment)
			{
				((CallLogFragment) host).loadMoreEntries();
			}
		}
	}

	@Override
	public int compareByDate(RecentEntry entry)
	{
		return 0;
	}

	@Override
	public int getViewType()
	{
		return EntryType.RECENT_ENTRY_LOAD_MORE.ordinal();
	}
}
