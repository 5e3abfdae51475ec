/*
 * A blacklist section header whose text comes from the blocked or the unblocked title resource,
 * chosen by the flag it also keeps.
 */
package com.calmetra.wmc.contacts.list.entities;

import android.content.Context;

import com.singtel.wavee.release.R;

public class BlacklistSeparator extends ContactListSeparator {

    private boolean blocked;

    public BlacklistSeparator(Context ctx, boolean blocked) {
        super(ItemType.SEPARATOR_BLACKLIST, ctx, blocked ? R.string.blacklist_blocked_section_title : R.string.blacklist_unblocked_section_title);
        this.blocked = blocked;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
