/*
 * Evicts a group chat info entry from the owner's cache when its delayed expiry message arrives on
 * the given looper, then unsubscribes the owner from group chat update events.
 */
package com.calmetra.wmc.chats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class CacheExpiryHandler extends Handler {

	final GroupChatInfoCache owner;

	CacheExpiryHandler(GroupChatInfoCache owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		URI gcUri = (URI) msg.obj;
		ReportManagerAPI.debug("GroupChatInfoCache", "Cache item removed. gcUri=" + gcUri);
		owner.lruCache.remove(gcUri);

		// Stop receiving group chat updates
		GroupChatAPI.unsubscribeFilteredEventGroupChatUpdated(owner);
	}

}
