package obfuscated;

import android.text.TextUtils;

/**
 * Holds the row so a resolved address can be cached and shown on it.
 */
class GroupChatAddressListener implements AddressCallback {

    final RecentEntryGroupChat owner;

    GroupChatAddressListener(RecentEntryGroupChat owner) {
        this.owner = owner;
    }
    @Override
    public void onAddressResolved(String address) {
        // Empty results are ignored, as are results when no view has been bound. Caching the
        // address lets later binds skip the geocode.
        if (owner.lastMessageView != null && !TextUtils.isEmpty(address)) {
            owner.resolvedAddress = address;
            owner.lastMessageView.setText(address);
        }
    }
}
