package obfuscated;

import android.text.TextUtils;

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
		// Set view text (if exists).
		if (owner.messageView != null && !TextUtils.isEmpty(address))
		{
			owner.address = address;
			owner.messageView.setText(owner.address);
		}
	}

}
