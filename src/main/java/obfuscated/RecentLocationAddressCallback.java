package obfuscated;

import android.text.TextUtils;

import com.singtel.wavee.release.R;

/**
 * Handles the return callback from reverse geocoding a location
 */
class RecentLocationAddressCallback implements AddressCallback


{

	final RecentLocationItem owner;

	RecentLocationAddressCallback(RecentLocationItem owner)
	{
		this.owner = owner;
	}

	@Override public void onAddressResolved(String address)
	{
		// Set view text (if exists and still shows this row, not another one it was recycled for).
		if (owner.messageView != null && !TextUtils.isEmpty(address))
		{
			owner.address = address;
			if (owner.messageView.getTag(R.id.tag_key_list_row_holder) == owner)
			{
				owner.messageView.setText(owner.address);
			}
		}
	}

}
