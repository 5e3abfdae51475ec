package obfuscated;

import android.text.TextUtils;

import com.singtel.wavee.release.R;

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
        // address lets later binds skip the geocode; the view is written only while it still
        // shows this row, not another one it was recycled for.
        if (owner.lastMessageView != null && !TextUtils.isEmpty(address)) {
            owner.resolvedAddress = address;
            if (owner.lastMessageView.getTag(R.id.tag_key_list_row_holder) == owner) {
                owner.lastMessageView.setText(address);
            }
        }
    }
}
