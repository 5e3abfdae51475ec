package obfuscated;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.ViewCacheUtils;

/**
 * Handles the UI data to display in a {@link com.dortatra.wcl.LocationEntry}
 */
public class RecentLocationItem extends RecentEntry
{

	/**
	 * When true, the row shows a reverse-geocoded address instead of the label text and location
	 * icon.
	 */
	private static final boolean coordinatesEnabled = AppModuleManager.getInstance().getBooleanArgument("Recent",
			"coordinates_to_location");

	private FileTransferInfo.State state;

	private Location location = null;

	/**
	 * Cached once resolved so later binds skip the lookup; written by
	 * RecentLocationAddressCallback.
	 */
	String address;

	/**
	 * Kept so the geocode callback can set the text; it refers to the last view this item was
	 * bound to.
	 */
	TextView messageView;

	public RecentLocationItem(BaseFragment host, Entry entry)
	{
		super(host);
		logTag = "RecentEntryLocation";

		updateFromEntry(entry, true);
	}

	@Override
	public void updateFromEntry(Entry entry, boolean needDraft)
	{
		// bind entry
		super.bindEntry(entry, needDraft, true);

		// cache the file transfer info
		location = ((LocationEntry) entry).getData();

		// update file state
		state = location.getState();
		// The location data must also be a FileTransferInfo, or this cast throws
		// ClassCastException.
		updateStatusIcon((FileTransferInfo) location);

		// mark this conversation row if there is a draft
		updateDraft(entry);

		// set the message text
		messageText = new SpannableString(describeLocation(location));
	}

	@Override
	public View bindView(View convertView, LayoutInflater inflater, ViewGroup parent)
	{
		//setup convertView
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.recent_entry_general_item, parent, false);
		}

		messageView = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_last_message);

		//show draft icon if there is a draft
		if (!TextUtils.isEmpty(draftText) && unreadCount == 0)
		{
			messageView.setText(draftText);

			int draftIconResId = getDraftIcon();
			if (draftIconResId != 0)
			{
				messageView.setBackgroundResource(draftIconResId);
			}
			else
			{
				ReportManagerAPI.warn(logTag, "invalid resource");
			}
		}
		else
		{
			if (coordinatesEnabled)
			{
				if (!TextUtils.isEmpty(this.address))
				{
					messageView.setText(this.address);
				}
				else
				{
					// Each bind without a cached address starts a new lookup; the location's
					// text shows until the callback returns a non-empty address.
					messageView.setText(messageText);
					reverseGeocode(location);
				}
			}
			else
			{
				messageView.setText(messageText);

				// set location icon
				int locationIconResId = getLocationIcon();
				if (locationIconResId != 0)
				{
					messageView.setBackgroundResource(locationIconResId);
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
		if (entry instanceof LocationEntry)
		{
			FileTransferInfo info = ((LocationEntry) entry).getData();

			// && binds tighter than ||: true when the same entry changed transfer state, or when
			// this row's timestamp is strictly earlier.
			return info.getState() != state && info.getId() == this.entry.getId()
					|| historyTimestamp.compareTo(entry.getHistoryTimestamp()) < 0;
		}

		return historyTimestamp.compareTo(entry.getHistoryTimestamp()) < 0;
	}

	@Override
	public int getViewType()
	{
		return EntryType.RECENT_ENTRY_GENERAL.ordinal();
	}

	/**
	 * Gets the resource ID of the location icon
	 */
	private int getLocationIcon()
	{
		int resId = 0;

		resId = BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationShare);

		return resId;
	}

	/**
	 * Creates a description for the location message
	 *
	 * @param location location message object
	 * @return description for the location message. If it has a location label, returns it.
	 * Otherwise returns the generic received or sent location description
	 */
	private String describeLocation(Location location)
	{
		String text;

		// The label takes priority; an unlabelled incoming location gets the generic received
		// text, an outgoing one the sent text.
		if (!TextUtils.isEmpty(location.getLocationLabel()))
		{
			text = location.getLocationLabel();
		}
		else
		{
			text = location.isIncoming() ? WmcApplication.getContext().getString(R.string.feature_locationshare_received_network_description)
					: WmcApplication.getContext().getString(R.string.feature_locationshare_sent_network_description);
		}

		return text;
	}

	private void reverseGeocode(Location location)
	{
		android.location.Location androidLocation = new android.location.Location("");
		androidLocation.setLatitude(location.getLatitude());
		androidLocation.setLongitude(location.getLongitude());
		new LocationController().reverseGeocode(host.getActivity(), androidLocation, new RecentLocationAddressCallback(this));
	}

}
